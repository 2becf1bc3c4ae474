/*
 * Runs an OData query with paging, optional picklist display names and date filter parameters.
 * execute reads the table metadata, decides whether snapshot paging is on, and interprets the
 * rows@next continuation value. It then builds the audit filter, reads statement options and
 * writes the filter parameters into the settings before delegating the request to QueryProcessor.
 * processRow inspects the first response's headers to switch to offset paging and replaces
 * picklist codes with display names before passing each row on. beforeFirstRequest adds the
 * snapshot paging parameter when no other paging mode applies.
 */
package GarnoMex;

import java.util.ArrayList;

/**
 * Query processor that sets up paging, picklist display names and date
 * filter parameters for the request.
 */
public class PagedQueryProcessor extends QueryProcessor implements RowListener {

	/**
	 * True until the first row has been processed. Only that row's headers are checked for offset
	 * paging.
	 */
	private boolean firstRequest = true;
	private boolean hasPickListMappings = false;
	private PicklistResolver pickListResolver;
	private boolean snapshotPaging = false;

	@Override
	public void execute(ExecutionContext aContext) throws ConnectorException {
		super.initialize(aContext);

		Query query = (Query) aContext.getAttribute("query");
		TableInfo metadata = ODataHelper.getTableInfo(this.context,
				query.getTable().getName(), true);
		this.settings.set("tableBaseHref", metadata.getProperty("other:TableHref"));

		String uri = this.settings.get("rows@next");
		SnapshotPaging.configure(this.connection, this.settings);
		// This must run before the rows@next branch, because isAudit() consults this flag.
		snapshotPaging = SnapshotPaging.isEnabled(this.connection);

		// Picklist display names are skipped for the PickListValueV2 table itself. Mappings count
		// only if the resolver returns a non-empty map.
		if (Utilities.parseBoolean(settings.get("UsePicklistDisplayNames"), false)
				&& !Utilities.equalsIgnoreCase(metadata.getName(), "PickListValueV2")) {
			pickListResolver = new PicklistResolver(this.context, this.connection,
					this.settings, metadata.getName());
			hasPickListMappings = pickListResolver.getDisplayNames() != null
					&& pickListResolver.getDisplayNames().size() > 0;
		}

		if (!this.skipPaging) {

			// if received the uri from rows@next
			// then perform the continuation
			if (Utilities.isNullOrEmpty(uri)) {
				if (!isAudit()) {
					headersWritten = false;
					continuation = false;
					this.settings.set("addHeadersToOutput", "true");
					rowCount = 0;
				}
			}
			else if (uri.startsWith("cdataoffset=")) {
				// A "cdataoffset=" value resumes offset paging with headers already written and
				// marks the first request as done.
				offsetPaging = true;
				continuation = true;
				headersWritten = true;

				firstRequest = false;
			}
			else if (!isAudit() && Utilities.contains(uri, "|", false)) {
				// Use the part after '|' as the direct url
				String[] splitUri = Utilities.split(uri, "|");
				// The element after the first '|' becomes the direct URL. For "a|b" that is "b".
				settings.set("directurl", splitUri[1]);
			}
		}

		auditFilter = createAuditFilter(this.connection);
		this.readStatementOptions(aContext);
		this.applyFilterParams(aContext);

		try {
			super.executeRequest(aContext);
		} catch (ConnectorException e) {
			if (ErrorClassifier.isServiceError(e)) {
				String message = Utilities.getErrorMessage(e);
				// Any service error whose message contains "401" invalidates the cached session
				// cookie and is rethrown as an expired-authentication error.
				if (Utilities.contains(message, "401", false)) {  
					SessionStore.forConnection((ServiceConnection)aContext.getAttribute("connection"))
			                   .invalidate(this.connection.getProperty("_sapcookie"), this.context,
			                           this.settings);
					throw AuthenticationErrors.expired(e);
				}
				else if ((Utilities.contains(message, "The form data id", false) && Utilities.contains(message, "and form content id", false) && Utilities.contains(message, "are not match.", false)) ||
						 (ErrorClassifier.isServiceError(e) && Utilities.contains(message, "This form type is not supported.", true))) {
					// report form mismatches as data source errors
					throw ConnectorErrors.dataError(new ErrorDetails.Builder().line(0).source(ErrorSource.DATA_SOURCE).message(message).build(), e);
				}
				
			}
			// Errors that match neither case propagate unchanged.
			throw e;
		}
	}

	private void readStatementOptions(ExecutionContext aContext) throws ConnectorException {
		OptionMap queryOptions = ((ParsedStatement)aContext.getAttribute("statement")).getOptions();
		// A missing option leaves disabledByOption as it was. A present option disables the query
		// only when its value is "false", in any case.
		if (queryOptions.containsKey(QueryOptionNames.ENABLED)) {
			disabledByOption = Utilities.equalsIgnoreCase(
					(String) queryOptions.get(QueryOptionNames.ENABLED), "false");
		}
	}

	public AuditFilter createAuditFilter(ServiceConnection aConnection) throws ConnectorException {
		// This also assigns the inherited query field.
		query = (Query) context.getAttribute("query");

		String auditFiltering = ODataHelper.getConditionValue(
				(Condition) query.getWhere().getCondition(),"EnableAuditLogFiltering");

		boolean isAuditFilter = false;
		// A missing or empty EnableAuditLogFiltering condition leaves filtering off.
		if (!Utilities.isNullOrEmpty(auditFiltering)) {
			isAuditFilter = Utilities.toBoolean(auditFiltering, false);
		}

		AuditLogFilter filter = new AuditLogFilter();
		filter.setFilteringEnabled(isAuditFilter);

		return filter;
	}

	@Override
	public void processRow(DataRow row)
			throws ConnectorException {
		// The loop runs only on the first row and only while offset paging is not yet active. An
		// "x-sf-paging: offset" header pair, matched in any case, switches to offset continuation.
		for(int h = 0; firstRequest && !this.offsetPaging && h < row.getValueCount("odata:header_name"); h++) 
			if (!Utilities.isNullOrEmpty(row.getValue("odata:header_name", h)))
				if ((Utilities.equalsIgnoreCase("x-sf-paging", row.getValue("odata:header_name", h))) && (Utilities.equalsIgnoreCase("offset", row.getValue("odata:header_value", h)))) {
					this.offsetPaging = true;
					this.continuation = true;
					this.headersWritten = true;
				}
			
		// Cleared after any first row, even when no paging header was found.
		firstRequest = false;
		if (hasPickListMappings) {
			for (PicklistMapping mapping : pickListResolver.getMappings()) {
				String value = row.getValue(mapping.getSourceColumn());
				// The source value is looked up as a key in the display-name map. Empty or
				// unmapped values leave the target column unchanged.
				if (!Utilities.isNullOrEmpty(value)
						&& pickListResolver.getDisplayNames().get(value) != null) {
					row.setValue(mapping.getTargetColumn(),
							pickListResolver.getDisplayNames().get(value).toString());
				}
			}
		}
		super.processRow(row);
	}

	@Override
	public void beforeFirstRequest() throws ConnectorException {
		// If applyFilterParams already stored parameters, the result becomes for example
		// "recordStatus=pending&paging=snapshot".
		if (!offsetPaging && !serverPaging && !skipPaging) {
			this.settings.set("customurlparams", (!Utilities.isNullOrEmpty(this.settings.get("customurlparams"))) ? 
					this.settings.get("customurlparams") + "&paging=snapshot" : "paging=snapshot");
		}
	}

	/**
	 * extracts the filter values and parses only the date values and passes
	 * them as params
	 * 
	 * @param aContext
	 * @throws ConnectorException
	 */
	protected void applyFilterParams(ExecutionContext aContext) throws ConnectorException {
		Query query = (Query) aContext.getAttribute("query");
		ArrayList<NameValuePair> queryParams = new ArrayList<NameValuePair>();
		if (query != null && query.getWhere() != null && query.getWhere().getCondition() != null) {
			// parse as of date if present
			if (!addQueryParam(query, "asOfDate", true, queryParams)) {
				// parsing from and to date if asofdate not present
				addQueryParam(query, "fromDate", true, queryParams);
				addQueryParam(query, "toDate", true, queryParams);
			}

			addQueryParam(query, "recordStatus", false, queryParams);
			addQueryParam(query, "versionId", false, queryParams);
			addQueryParam(query, "filterParentDate", false, queryParams);

		}
		String queryParamsAsString = ODataHelper.toQueryString(queryParams);
		// Any leading '?' from toQueryString is stripped so the value can be joined with '&'.
		if (queryParamsAsString.startsWith("?"))
			queryParamsAsString = queryParamsAsString.substring(1);

		// The existing customurlparams are replaced only when there is something to write. With no
		// parameters, the earlier value stays.
		if (!Utilities.isNullOrEmpty(queryParamsAsString))
			this.settings.set("customurlparams", queryParamsAsString);
	}

	private boolean addQueryParam(Query aQuery, String aParamName, boolean isDateValue, ArrayList<NameValuePair> queryParams) throws ConnectorException {
		String paramValue = ODataHelper.getConditionValue((Condition) aQuery.getWhere().getCondition(), aParamName);

		// A condition value of null means the parameter is absent, which returns false so
		// applyFilterParams can try other date fields.
		if (paramValue != null) {
			if (isDateValue) {
				paramValue = formatDate(paramValue);
			} else if (Utilities.equalsIgnoreCase(aParamName, "recordStatus")) {
				// The status codes P, N and PH, in any case, become pending, normal and
				// pendinghistory. Any other value is sent as given.
				if (Utilities.equalsIgnoreCase(paramValue, "P")) {
					paramValue = "pending";
				} else if (Utilities.equalsIgnoreCase(paramValue, "N")) {
					paramValue = "normal";
				} else if (Utilities.equalsIgnoreCase(paramValue, "PH")) {
					paramValue = "pendinghistory";
				}
			}
			queryParams.add(new NameValuePair(aParamName, paramValue));
			return true;
		}
		return false;
	}

	/**
	 * Date is formatted to yyyy-MM-dd
	 * 
	 * @param toBeFormattedDate
	 * @return the formatted date
	 * @throws ConnectorException
	 */
	private String formatDate(String toBeFormattedDate) throws ConnectorException {
		// Whatever form DateValue.parse accepts is rewritten as yyyy-MM-dd.
		return DateValue.parse(toBeFormattedDate).format("yyyy-MM-dd");
	}

	@Override
	protected boolean isAudit() {
		// Snapshot paging makes the processor behave as audit, which skips the fresh-query reset
		// and the '|' direct URL handling in execute.
		if(snapshotPaging)
			return true;
		
		return super.isAudit();
	}
}
