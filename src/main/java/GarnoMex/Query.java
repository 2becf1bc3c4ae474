package GarnoMex;

/**
 * A query of a table, with its WHERE clause; a query without one has an empty clause.
 */
public class Query {
	private final TableReference table;
	private final Where where;

	public Query(TableReference table, Condition condition) {
		this.table = table;
		this.where = new Where(condition);
	}

	public TableReference getTable() {
		return table;
	}

	public Where getWhere() {
		return where;
	}

	/**
	 * The WHERE clause: its condition, null when there is none.
	 */
	public static class Where {
		private final Condition condition;

		Where(Condition condition) {
			this.condition = condition;
		}

		public Object getCondition() {
			return condition;
		}
	}
}
