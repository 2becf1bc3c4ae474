/*
 * Two-valued enumeration with only the constants YES and NO.
 */
package GarnoMex;

enum YesNo {
  YES,
  NO
}
