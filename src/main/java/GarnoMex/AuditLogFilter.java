package GarnoMex;

/**
 * The audit log filter a query asks for with EnableAuditLogFiltering.
 */
public class AuditLogFilter implements AuditFilter {
	private boolean filteringEnabled;

	public void setFilteringEnabled(boolean filteringEnabled) {
		this.filteringEnabled = filteringEnabled;
	}

	@Override
	public boolean isFilteringEnabled() {
		return filteringEnabled;
	}
}
