package GarnoMex;

/**
 * The kinds of token a TokenStream gives.
 */
enum TokenType {
  Word, Number, Literal, Open, Close, Symbol, End
}
