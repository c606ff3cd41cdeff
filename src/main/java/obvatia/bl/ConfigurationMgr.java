package obvatia.bl;

import java.util.List;

import obvatia.bl.customer.Language;

/**
 * The server's configuration: company, database and languages.
 */
public interface ConfigurationMgr {

	/** @return the licence code (3 characters) followed by the base language code */
	String getCompanyCodeAndLanguage();

	/**
	 * Each call on this interface from the client becomes one socket round trip through
	 * ProxyAppServer.
	 */
	String getDBSid();

	String getDBUser();

	/** @return the languages defined for system users */
	List<Language> getSysUserLanguages();

	/** @return the languages of the licence */
	List<Language> getLicenseLanguages();

	/** @return the settings of the station, null when unknown */
	WorkstationSettings getWorkstationSettings(String station);
}
