/*
 * Holds the elements of a 'Delivery' message header as FieldValue objects, which are filled with
 * defaults at construction and then either set through the setters or read back from a document by
 * populate. The constructor runs initialize, which ends with super.endInitialization, so the
 * defaults are in place before any caller touches the fields. populate reads fixed absolute paths
 * under /DeliveryHeader, and readPartner handles the receiver and sender identification blocks.
 * Only the "DUNS" domain is accepted for either partner.
 */
package GarnoMex;

/**
 * Object used to build and read a 'Delivery' header.
 */
public class DeliveryHeaderBuilder extends MessageSection
{
	/**
	 * Each header element has its own FieldValue, written by setField or setFlag and filled by
	 * readField or readFieldAndReturn during populate.
	 */
	private FieldValue 
		messageAttributes = new FieldValue(),
		secureTransportRequired = new FieldValue(),
		messageDateTime = new FieldValue(),
		receiverDomain = new FieldValue(),
		receiverId = new FieldValue(),
		receiverLocation = new FieldValue(),
		senderDomain = new FieldValue(),
		senderId = new FieldValue(),
		senderLocation = new FieldValue(),
		trackingId = new FieldValue();
	
	private boolean enabled = true;
	
	public DeliveryHeaderBuilder(Object parent)
	{
		super(parent, "Delivery");
		initialize();
	}	
	
	/**
	 * MessageExceptions from the default setters are swallowed, so construction does not fail on a
	 * default, and the finally block still calls endInitialization.
	 */
	protected void initialize()
	{
		try 
		{	
			setSecureTransportRequired(true);
			setMessageDateTime("");
			setReceiverDomain("DUNS");
			setReceiverId("");
			setReceiverLocation("");
			setSenderDomain("DUNS");
			setSenderId("");
			setSenderLocation("");				
			setTrackingId("");
		} 
		catch (MessageException e) {}
		finally {super.endInitialization();}
	}
	
	@Override
	protected void populate()
			throws MessageException 
	{		
		readField(secureTransportRequired, "/DeliveryHeader/isSecureTransportRequired/AffirmationIndicator", true);
		readFieldAndReturn(messageDateTime, "/DeliveryHeader/messageDateTime/DateTimeStamp", "../..", true);
		readPartner("messageReceiverIdentification", receiverDomain, receiverId, receiverLocation);
		// A partner with no domain element is given "DUNS" by readPartner, so only an explicitly
		// different domain value reaches this error.
		if(!receiverDomain.hasValue("DUNS"))
			throw new MessageException(3008, "Unknown value for message receiver domain.");
		readPartner("messageSenderIdentification", senderDomain, senderId, senderLocation);
		if(!senderDomain.hasValue("DUNS"))
			throw new MessageException(3008, "Unknown value for message sender domain.");
		readField(trackingId, "/DeliveryHeader/messageTrackingID/InstanceIdentifier", true);
	}
	
	/**
	 * Moves into partnerRole/PartnerIdentification, reads the domain if present (otherwise it sets
	 * "DUNS"), then the identifier, then the location if present, and finally climbs back the two
	 * levels it went down.
	 */
	private void readPartner(String partnerRole, FieldValue domainCode, FieldValue id, FieldValue location)
			throws MessageException
	{
		moveTo(partnerRole + "/PartnerIdentification", true);
		
		if(moveTo("domain", false))
			readFieldAndReturn(domainCode, "FreeFormText/", "../..", true);
		else
			domainCode.setValue("DUNS");
		
		readFieldAndReturn(id, "GlobalBusinessIdentifier", "..", true);
		
		if(moveTo("locationID/Value", false))
		{
			location.setValue(getText());
			// The location branch went two levels deeper, so it climbs those two levels first,
			// before the final climb out of PartnerIdentification.
			moveTo("../..", true);
		}
		
		moveTo("../..", true);
	}

	public void setMessageAttributes(String value)
	{
		setField(messageAttributes, value);
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	public void setMessageDateTime(String value)
		throws MessageException
	{
		setField(messageDateTime, value);
	}
	
	public void setReceiverId(String value)
			throws MessageException
	{
		setField(receiverId, value);
	}
	
	public void setReceiverDomain(String value)
			throws MessageException
	{
		setField(receiverDomain, value);
	}
	
	public void setReceiverLocation(String value)
			throws MessageException
	{
		setField(receiverLocation, value);
	}
	
	public void setSenderId(String value)
			throws MessageException
	{
		setField(senderId, value);
	}
	
	public void setSenderDomain(String value)
			throws MessageException
	{
		setField(senderDomain, value);
	}
	
	public void setSenderLocation(String value)
			throws MessageException
	{
		setField(senderLocation, value);
	}

	public void setTrackingId(String value)
			throws MessageException
	{
		setField(trackingId, value);
	}
	
	public void setSecureTransportRequired(boolean value)
			throws MessageException
	{
		setFlag(secureTransportRequired, value);
	}
}
