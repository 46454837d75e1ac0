/*
 * Shared string and number constants for toolbox request parameters, attributes, startup property
 * keys, product finder query parameters and job control names; interface fields are implicitly
 * static and final, so implementing classes see them unqualified.
 */
package com.hp.webapp.tablerock;

//*******************************************************************
//
//              Toolbox Specific Constants
//
//*******************************************************************
/**
 * Toolbox Specific Constants
 */
public interface IToolBoxConstants
{
    /**
     * Each value is the literal key text, so it must match the name used wherever that parameter
     * or attribute is read or written.
     */
    public final String DevicesRetrievedParameter               = "devicesRetrieved";
    public final String DisplayResponseParameter                = "displayResponse";
    public final String RefreshLinkParameter                    = "addRefreshLink";
    public final String HomePageVisitedAttribute				= "homePageVisitedAttribute";

    //*******************************************************************
    //
    //                  Startup Properties And Their Values
    //
    //*******************************************************************
    public final String EmailAddr1								= "EmailAddr1";
    /**
     * Each email address key is paired with a key of the same name plus "Alerts".
     */
    public final String EmailAddr1Alerts						= "EmailAddr1Alerts";

    public final String EmailAddr2								= "EmailAddr2";
    public final String EmailAddr2Alerts						= "EmailAddr2Alerts";

    public final String EmailAddr3								= "EmailAddr3";
    public final String EmailAddr3Alerts						= "EmailAddr3Alerts";

    public final String EmailAddr4								= "EmailAddr4";
    public final String EmailAddr4Alerts						= "EmailAddr4Alerts";

    /**
     * Property keys for the mail server, the domain, the alert switch and the test email.
     */
    public final String SMTPServer								= "SMTP_Server";
    public final String DomainName								= "DomainName";
    public final String EmailAlerts								= "EmailAlerts";
	public final String TestEmail								= "TestEmail";

    /**
     * Equals the number of numbered address and alerts pairs above, EmailAddr1 through EmailAddr4.
     */
    public final int NumberOfEmails									= 4;

    //*******************************************************************
    //
    //                  Product Finder Parameters
    //
    //*******************************************************************
    public final String HubBaseAddress                          = "http://productfinder.support.example/tps/Hub";
    /**
     * Query parameter names for the product finder hub; HubProdHomeValue below is a value, not a
     * parameter name.
     */
    public final String HubProductParameter                     = "h_product";
    public final String HubLanguageParameter                    = "h_language";
    public final String HubCountryParameter                     = "h_cc";
    public final String HubToolParameter                        = "h_tool";
    public final String HubOSParameter                          = "h_os";
    public final String HubProdHomeValue                        = "prodhomes";

    /**
     * Remaining keys for shutdown and server status, the job control choices and the ongoing path
     * parameter.
     */
    public final String ShutdownStatus                                                   = "shutdown";
    public final String ServerStatus                                                     = "serverstatus";
    public final String CancelJob = "chkCancelJob";
    public final String Go = "chkGo";
    public final String Continue = "chkContinue";
    public final String OngoingPathParameter = "ongoingpath";
}
