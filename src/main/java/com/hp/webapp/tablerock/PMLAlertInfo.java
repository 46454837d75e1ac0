package com.hp.webapp.tablerock;

/**
* This class is a data holder class that stores PML alert information.
*/
public class PMLAlertInfo
{
	/**
	* The event name.
	*/
	private String m_printerEvent;
	/**
	* The location of paper jams.
	*/
	private String m_location;
	/**
	* The alert code.
	*/
	private String m_code;
	/**
	* The group index.
	*/
	private String m_groupIndex;
	/**
	* The severity.
	*/
	private String m_severity;
	/**
	* The group.
	*/
	private String m_group;
	/**
	* The training level.
	*/
	private String m_trainingLevel;
	/**
	* The description.
	*/
	private String m_description;
	/**
	* The links to display.
	*/
	private int m_links;


	/**
	* The constructor.
	* @param printerEvent The event name.
	* @param location The location of paper jams.
	* @param code The alert code.
	* @param groupIndex The group index.
	* @param severity The severity.
	* @param group The group.
	* @param trainingLevel The training level.
	* @param description The description.
	*/
	public
	PMLAlertInfo(String printerEvent, String location, String code, String groupIndex, String severity, String group, String trainingLevel, String description)
	{
		m_printerEvent = printerEvent;
		m_location = location;
		m_code = code;
		m_groupIndex = groupIndex;
		m_severity = severity;
		m_group = group;
		m_trainingLevel = trainingLevel;
		m_description = description;
	}

	/**
	* The constructor.
	* @param printerEvent The event name.
	* @param location The location of paper jams.
	* @param code The alert code.
	* @param groupIndex The group index.
	* @param severity The severity.
	* @param group The group.
	* @param trainingLevel The training level.
	* @param links The links.
	*/
	public
	PMLAlertInfo(String printerEvent, String location, String code, String groupIndex, String severity, String group, String trainingLevel, Integer links)
	{
		m_printerEvent = printerEvent;
		m_location = location;
		m_code = code;
		m_groupIndex = groupIndex;
		m_severity = severity;
		m_group = group;
		m_trainingLevel = trainingLevel;
		m_links = links.intValue();
	}

	/**
	* The constructor.
	* @param printerEvent The event name.
	* @param location The location of paper jams.
	* @param code The alert code.
	* @param groupIndex The group index.
	* @param group The group.
	* @param links The links.
	*/
	public
	PMLAlertInfo(String printerEvent, String location, String code, String groupIndex, String group, Integer links)
	{
		m_printerEvent = printerEvent;
		m_location = location;
		m_code = code;
		m_groupIndex = groupIndex;
		m_severity = "0";
		m_group = group;
		m_trainingLevel = "0";
		m_links = links.intValue();
	}

	/**
	* The constructor.
	* @param printerEvent The event name.
	*/
	public
	PMLAlertInfo(String printerEvent)
	{
		m_printerEvent = printerEvent;
	}



	/**
	* Set the event name.
	* @param printerEvent The event name.
	*/
	public void
	setEventName(String printerEvent)
	{
		m_printerEvent = printerEvent;
	}

	/**
	* Get the event name.
	* @return The event name.
	*/
	public String
	getEventName()
	{
		return m_printerEvent;
	}

	/**
	* Set the location of paper jams.
	* @param location The location of paper jams.
	*/
	public void
	setLocation( String location )
	{
		m_location = location;
	}

	/**
	* Get the location of paper jams.
	* @return The location of paper jams.
	*/
	public String
	getLocation()
	{
		return m_location;
	}

	/**
	* Set the alert code.
	* @param code The alert code.
	*/
	public void
	setAlertCode( String code )
	{
		m_code = code;
	}

	/**
	* Get the alert code.
	* @return The alert code.
	*/
	public String
	getAlertCode()
	{
		return m_code;
	}

	/**
	* Set the group index.
	* @param groupIndex The group index.
	*/
	public void
	setGroupIndex( String groupIndex )
	{
		m_groupIndex = groupIndex;
	}

	/**
	* Get the group index.
	* @return The group index.
	*/
	public String
	getGroupIndex()
	{
		return m_groupIndex;
	}

	/**
	* Set the group.
	* @param group The group.
	*/
	public void
	setGroup( String group )
	{
		m_group = group;
	}

	/**
	* Get the group.
	* @return The group.
	*/
	public String
	getGroup()
	{
		return m_group;
	}

	/**
	* Set the severity.
	* @param severity The severity.
	*/
	public void
	setSeverity( String severity )
	{
		m_severity = severity;
	}

	/**
	* Get the severity.
	* @return The severity.
	*/
	public String
	getSeverity()
	{
		return m_severity;
	}

	/**
	* Set the training level.
	* @param trainingLevel The training level.
	*/
	public void
	setTrainingLevel( String trainingLevel )
	{
		m_trainingLevel = trainingLevel;
	}

	/**
	* Get the training level.
	* @return The training level.
	*/
	public String
	getTrainingLevel()
	{
		return m_trainingLevel;
	}

	/**
	* Set the description.
	* @param description The description.
	*/
	public void
	setDescription( String description )
	{
		m_description = description;
	}

	/**
	* Get the description.
	* @return The description.
	*/
	public String
	getDescription()
	{
		return m_description;
	}

	/**
	* Set the links to display.
	* @param links The links to display.
	*/
	public void
	setLinks(int links)
	{
		m_links = links;
	}

	/**
	* Get the links to display.
	* @return The links to display.
	*/
	public int
	getLinks()
	{
		return m_links;
	}

	/**
		Return true if we need to look up our device status
		@return a boolean value
	*/
	public boolean
	getNeedDeviceStatus()
	{
		return ((m_links&1) == 1);
	}
		

	/**
		Return true if we need to look up our supplies status
		@return a boolean value
	*/
	public boolean
	getNeedSuppliesStatus()
	{
		return ((m_links&2) == 2);
	}

	/**
		Return true if we need a paper jam link
		@return a boolean value
	*/
	public boolean
	getNeedPaperJamLink()
	{
		return ((m_links&4) == 4);
	}

	/**
		Return true if we need a "Go to control panel" link
		@return a boolean value
	*/
	public boolean
	getNeedControlPanelMsgsLink()
	{
		return ((m_links&8) == 8);
	}

	/**
		Return true if we need a change cartridges link
		@return a boolean value
	*/
	public boolean
	getNeedChangeCartridgesLink()
	{
		return ((m_links&16) == 16);
	}

	/**
		Return true if we need a change fuser kit link
		@return a boolean value
	*/
	public boolean
	getNeedChangeFuserKitLink()
	{
		return ((m_links&32) == 32);
	}

	/**
		Return true if we need a change transfer kit link
		@return a boolean value
	*/
	public boolean
	getNeedChangeTransferKitLink()
	{
		return ((m_links&64) == 64);
	}

	/**
		Return true if we need a change configure trays link 
		@return a boolean value
	*/
	public boolean
	getNeedConfigTraysLink()
	{
		return ((m_links&128) == 128);
	}

	/**
		Return true if we need a look up managing supplies link
		@return a boolean value
	*/
	public boolean
	getNeedManagingSuppliesLink()
	{
		return ((m_links&256) == 256);
	}
}
