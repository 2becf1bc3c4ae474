package GarnoMex;

/**
 * A filter on the audit trail of effective-dated entities.
 */
public interface AuditFilter {
	boolean isFilteringEnabled();
}
