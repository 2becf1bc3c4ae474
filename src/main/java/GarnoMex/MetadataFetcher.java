package GarnoMex;

/**
 * Base of the fetchers that read metadata rows for the schemas of a provider.
 */
abstract class MetadataFetcher 
{
	/** when set, only this procedure is read */
	public String procedureName = null;
	/** where failures to read a catalog are logged */
	public LogListener listener = null;
	/** the name of the data source, given with each log line */
	public String sourceName = null;
	/** the statement the result answers */
	public Object statement = null;
	protected final ResultColumn[] columns;
	private final SchemaProvider provider;

	public MetadataFetcher(SchemaProvider provider, ResultColumn[] columns) 
	{
		this.provider = provider;
		this.columns = columns;
	}

	protected SchemaProvider getSchemaList()
	{
		return provider;
	}

	public abstract MetadataResult fetchColumns() throws Exception;
}
