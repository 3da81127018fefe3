/*
 * Builds, once when the class is loaded, an in-memory catalog of XML script texts and table
 * descriptor rows for the one set named SurveyMonkey, and hands it out through SchemaCatalog
 * instances. The static initializer creates two static maps keyed by the upper-cased set name. It
 * fills the descriptor list through loadTableDescriptors, then adds 35 scripts, each under an
 * upper-cased file name ending in .RSD (tables, views, system tables) or .RSB (procedures).
 * forName wraps a set's map and list in a new instance without copying them. getSchemaFile,
 * hasSchemaFile and getSchemaFileNames read that map, and load feeds one script to ParserBuilder
 * to collect its columns.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Each instance is a view over one set. Its two instance fields point either at the static map and
 * list of a set that forName found, or, when the name is unknown, at the empty ones made by the
 * field initializers. Beyond these two references an instance holds nothing, so two instances for
 * the same set see exactly the same entries.
 */
public class SchemaCatalog {

	/**
	 * Maps an upper-cased set name to that set's scripts, which are keyed in turn by upper-cased
	 * file name. It is assigned only in the static initializer and never replaced, so every
	 * instance from forName reads the same inner maps. Hashtable rejects null keys and values, so
	 * each key and text put here has to be non-null.
	 */
	static private Hashtable<String,Hashtable<String,String>> schemaSets;
	/**
	 * Maps an upper-cased set name to its list of descriptor rows, filled by addTableEntries. Only
	 * the SURVEYMONKEY key is ever added, matching the only key of schemaSets, and forName relies
	 * on the two maps holding the same set names.
	 */
	static private Hashtable<String,List<String[]>> tableRowSets;
    static { 
	// Both maps are created before anything writes into them. loadTableDescriptors puts into
	// tableRowSets, so moving its call above this block of assignments would throw a
	// NullPointerException while the class is being initialised.
	schemaSets = new Hashtable<String,Hashtable<String,String>>();
	tableRowSets = new Hashtable<String,List<String[]>>();
	// Descriptor rows are loaded before any script text is added. The two steps write to different
	// maps, so the rows are complete even though the script blocks below have not yet run.
	loadTableDescriptors();
	{
	// Only this first block creates the set's script map and registers it. Every later block
	// fetches it with get, so this block has to stay first, or those gets return null and the
	// later puts throw.
	Hashtable<String,String> schemaFiles = new Hashtable<String,String>();
	// The literal contains no letter i, so upper-casing it under the default locale gives
	// SURVEYMONKEY. That is the same key that the Locale.ROOT upper-casing in forName and
	// hasSchemaSet builds from SurveyMonkey or surveymonkey.
	schemaSets.put("SurveyMonkey".toUpperCase(), schemaFiles);
	StringBuilder s = null;
	// Each block has its own builder and appends fixed fragments one after another, so the order
	// of the append calls is the order of the elements in the finished XML.
	s = new StringBuilder();
	// The root rsb:script element wraps an rsb:info block, which lists one attr element per
	// column. After it comes one nested rsb:script per method that the table handles.
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// The title CollectorDetails matches the descriptor row with the same title in
	// addTableEntries. That row marks the table insertable, updateable and deletable, in line with
	// the POST, MERGE and DELETE blocks further down.
	s.append("<rsb:info title=\"CollectorDetails\" description=\"Shows detailed collector information.\">");
	// Id is the only column of this script marked key="true". It is flagged as a URL parameter and
	// declares the two filter operators EQUAL and IN.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the collector.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// SurveyId carries references="Surveys.Id", which names the Id column of the Surveys script
	// stored later in this set. Its internalName survey_id is the snake_case field name, which
	// differs from the column name.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" desc=\"The Id of the Survey this collector belongs to.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" other:internalName=\"survey_id\" references=\"Surveys.Id\" />");
	// Name and ThankYouPageIsEnabled are the two columns of this script flagged isRequired, and
	// both are also insertable and updateable.
	s.append("<attr name=\"Name\" xs:type=\"string\" other:isInsertable=\"true\" other:isRequired=\"true\" other:isUpdateable=\"true\" desc=\"The name of the collector.\" other:xpath=\"/name\" />");
	// Status is updateable but not insertable, while Type just below is insertable but not
	// updateable, so each of these two columns is accepted by only one of the two write methods.
	s.append("<attr name=\"Status\" xs:type=\"string\" other:isUpdateable=\"true\" desc=\"Collector status: 'open' or 'closed'.\" />");
	s.append("<attr name=\"Type\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Collector type: 'sms’, 'weblink’ or 'email’\" other:xpath=\"/type\" />");
	// The xpath /thank_you_page/is_enabled has two levels and places the value under a
	// thank_you_page parent. The internalName writes the same path flattened with underscores,
	// thank_you_page_is_enabled.
	s.append("<attr name=\"ThankYouPageIsEnabled\" xs:type=\"boolean\" other:isInsertable=\"true\" other:isRequired=\"true\" other:isUpdateable=\"true\" desc=\"Whether to use the custom thank you message. This toggles the use of message.\" other:xpath=\"/thank_you_page/is_enabled\" other:internalName=\"thank_you_page_is_enabled\" />");
	s.append("<attr name=\"ThankYouPageMessage\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Custom message for the thank you page (default=‘Thank you for completing our survey!’), regardless of whether a custom thank you message is enabled.\" other:xpath=\"/thank_you_page/message\" other:internalName=\"thank_you_page_message\" />");
	s.append("<attr name=\"ThankYouMessage\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Message for thank you page.\" other:xpath=\"/thank_you_message\" other:internalName=\"thank_you_message\" />");
	s.append("<attr name=\"DisqualificationMessage\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Message for disqualification page.\" other:xpath=\"/disqualification_message\" other:internalName=\"disqualification_message\" />");
	s.append("<attr name=\"DisqualificationUrl\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Redirect to this url for disqualification page.\" other:xpath=\"/disqualification_url\" other:internalName=\"disqualification_url\" />");
	// CloseDate is the one writable datetime column of this script. DateModified and DateCreated
	// are also datetime, but they carry no write flags.
	s.append("<attr name=\"CloseDate\" xs:type=\"datetime\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Close date of collector.\" other:xpath=\"/close_date\" other:internalName=\"close_date\" />");
	s.append("<attr name=\"ClosedPageMessage\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Message shown when someone visits a closed survey.\" other:xpath=\"/closed_page_message\" other:internalName=\"closed_page_message\" />");
	s.append("<attr name=\"RedirectUrl\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Redirects respondent to this url upon survey completion.\" other:xpath=\"/redirect_url\" other:internalName=\"redirect_url\" />");
	s.append("<attr name=\"DisplaySurveyResults\" xs:type=\"boolean\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Shows respondents survey instant results when they complete the survey.\" other:xpath=\"/display_survey_results\" other:internalName=\"display_survey_results\" />");
	s.append("<attr name=\"EditResponseType\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"When respondents can edit their response: ‘until_complete’, ‘never’, or ‘always’.\" other:xpath=\"/edit_response_type\" other:internalName=\"edit_response_type\" />");
	s.append("<attr name=\"AnonymousType\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Turns off IP tracking. For email collectors, also removes respondent email address and name from response: 'not_anonymous', 'partially_anonymous', 'fully_anonymous'.\" other:xpath=\"/anonymous_type\" other:internalName=\"anonymous_type\" />");
	s.append("<attr name=\"AllowMultipleResponses\" xs:type=\"boolean\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Allows respondents to take a survey more than once from the same browser on the same computer. Only available for weblink collectors.\" other:xpath=\"/allow_multiple_responses\" other:internalName=\"allow_multiple_responses\" />");
	// DateModified, Url, DateCreated, PasswordEnabled and Href carry no xpath and no isInsertable
	// or isUpdateable flag, so the script declares them for reading only.
	s.append("<attr name=\"DateModified\" xs:type=\"datetime\" desc=\"Date collector was last modified.\" other:internalName=\"date_modified\" />");
	s.append("<attr name=\"Url\" xs:type=\"string\" desc=\"If collector is a Web Collector (type 'weblink') then the url for the collector.\" />");
	s.append("<attr name=\"DateCreated\" xs:type=\"datetime\" desc=\"Date collector was created.\" other:internalName=\"date_created\" />");
	s.append("<attr name=\"PasswordEnabled\" xs:type=\"boolean\" desc=\"True if the collector is password protected. Only available for weblink collectors.\" other:internalName=\"password_enabled\" />");
	s.append("<attr name=\"SenderEmail\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Sender email for email collectors. User's email is used if null.\" other:xpath=\"/sender_email\" other:internalName=\"sender_email\" />");
	// RedirectType and the other writable columns have an xpath equal to a slash plus their
	// snake_case internalName, for example /redirect_type and redirect_type.
	s.append("<attr name=\"RedirectType\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Determines survey end page behavior: url (redirects to URL set in redirect_url or if none is set, shows standard SurveyMonkey thank you page), close (closes the survey window or tab), or loop (loops the survey back to the beginning, only available for weblink collectors with allow_multiple_responses:true).\" other:xpath=\"/redirect_type\" other:internalName=\"redirect_type\" />");
	s.append("<attr name=\"Href\" xs:type=\"string\" desc=\"Resource API URL.\" />");
	// Width, Height, SampleRate and ResponseLimit are the four int64 columns of this script. The
	// other columns are string, boolean, bool or datetime.
	s.append("<attr name=\"Width\" xs:type=\"int64\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Width of your popup.\" other:xpath=\"/width\" />");
	s.append("<attr name=\"Height\" xs:type=\"int64\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Height of your popup.\" other:xpath=\"/height\" />");
	s.append("<attr name=\"BorderColor\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Border color surrounding the survey.\" other:xpath=\"/border_color\" other:internalName=\"border_color\" />");
	s.append("<attr name=\"IsBrandingEnabled\" xs:type=\"boolean\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Whether the popup has SurveyMonkey branding.\" other:xpath=\"/is_branding_enabled\" other:internalName=\"is_branding_enabled\" />");
	s.append("<attr name=\"Headline\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Title of the modal window surrounding the survey.\" other:xpath=\"/headline\" />");
	s.append("<attr name=\"Message\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The message below the headline.\" other:xpath=\"/message\" />");
	s.append("<attr name=\"SampleRate\" xs:type=\"int64\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The percentage of people who will see your popup.\" other:xpath=\"/sample_rate\" other:internalName=\"sample_rate\" />");
	// The six button columns share two parents in their xpath, primary_button and
	// secondary_button, each with bg_color, text_color and text leaves, and flatten them into
	// internalName with underscores.
	s.append("<attr name=\"PrimaryButtonBgColor\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Primary button’s background color.\" other:xpath=\"/primary_button/bg_color\" other:internalName=\"primary_button_bg_color\" />");
	s.append("<attr name=\"PrimaryButtonTextColor\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Primary button’s text color.\" other:xpath=\"/primary_button/text_color\" other:internalName=\"primary_button_text_color\" />");
	s.append("<attr name=\"PrimaryButtonText\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The text on the primary button.\" other:xpath=\"/primary_button/text\" other:internalName=\"primary_button_text\" />");
	s.append("<attr name=\"SecondaryButtonBgColor\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Secondary button’s background color.\" other:xpath=\"/secondary_button/bg_color\" other:internalName=\"secondary_button_bg_color\" />");
	s.append("<attr name=\"SecondaryButtonTextColor\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Secondary button’s text color.\" other:xpath=\"/secondary_button/text_color\" other:internalName=\"secondary_button_text_color\" />");
	s.append("<attr name=\"SecondaryButtonText\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The text on the secondary button.\" other:xpath=\"/secondary_button/text\" other:internalName=\"secondary_button_text\" />");
	// RespondentAuthentication is typed bool, while the other flags of this script use boolean.
	// Both spellings occur in the catalog; Footer in SurveyDetails is also bool.
	s.append("<attr name=\"RespondentAuthentication\" xs:type=\"bool\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Indicates whether Respondent Authentication is required. This is used in conjunction with single sign-on (SSO) to require respondents to sign-in. You can use Respondent Authentication to send more secure internal surveys and track the people taking your survey with SSO metadata.\" other:xpath=\"/respondent_authentication\" other:internalName=\"respondent_authentication\" />");
	s.append("<attr name=\"Password\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Set a password to restrict access to your survey.\" other:xpath=\"/password\" />");
	s.append("<attr name=\"ResponseLimit\" xs:type=\"int64\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Sets the collector to close after specified number of responses are collected.\" other:xpath=\"/response_limit\" other:internalName=\"response_limit\" />");
	// FromCollectorId is the last column and is both insertable and updateable, like most writable
	// columns here.
	s.append("<attr name=\"FromCollectorId\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Collector ID to copy collector from.\" other:xpath=\"/from_collector_id\" other:internalName=\"from_collector_id\" />");
	// The closing rsb:info ends the column list. Everything after it is a handler block, and no
	// column is defined there.
	s.append("</rsb:info>");
	// Each method block wraps one rsb:call and an rsb:push of the call's output item, named out.
	// GET maps to the select operation, POST to insert, MERGE to update and DELETE to delete, and
	// these four operation names recur across the table scripts of the set.
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	// POST is paired with the insert operation. In this catalog every script that flags a column
	// isInsertable also has a POST block.
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	// MERGE is paired with the update operation. The columns flagged isUpdateable above are the
	// ones this block is meant to change.
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:call op=\"surveymonkeyadoUpdate\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	// DELETE is paired with the delete operation, and the descriptor row for this table sets
	// isDeletable to true.
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	// Closes the root element. The finished text holds one info block and four method blocks.
	s.append("</rsb:script>");
	// The key is the title upper-cased plus .RSD. getSchemaFile("CollectorDetails.rsd")
	// upper-cases its argument to COLLECTORDETAILS.RSD and finds this text, while
	// "CollectorDetails" without the extension finds nothing.
	schemaFiles.put("COLLECTORDETAILS.RSD", s.toString());
	// toString has already copied the characters into a new String, so clearing the builder leaves
	// the stored script intact.
	s.setLength(0);
	}
	{
	// Every later block fetches the map that the first block stored under the same key and adds
	// one more entry. By the end of the initializer the set holds 35 scripts.
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Same layout as CollectorDetails, but two columns, Id and CollectorId, are marked key="true".
	s.append("<rsb:info title=\"CollectorMessageDetails\" description=\"Shows detailed information regarding messages sent from a collector.\">");
	// The filteroperator is written before isURLParameter here, the reverse of the script above.
	// Attribute order carries no meaning in XML, so the two declarations are equivalent.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the message.\" other:filteroperator=\"EQUAL,IN\" other:isURLParameter=\"true\" />");
	// CollectorId is both a key and required on insert. mirror="true" and
	// references="Collectors.Id" tie it to a collector, so a message row is identified by its own
	// Id together with the collector's.
	s.append("<attr name=\"CollectorId\" xs:type=\"string\" key=\"true\" other:isInsertable=\"true\" other:isRequired=\"true\" desc=\"The Id of the collector this message belongs to.\" other:filteroperator=\"EQUAL,IN\" other:isURLParameter=\"true\" other:mirror=\"true\" references=\"Collectors.Id\" />");
	// Status has an xpath but no write flag, so it is declared with a path yet never accepted for
	// insert or update.
	s.append("<attr name=\"Status\" xs:type=\"string\" desc=\"The status of this message.\" other:xpath=\"/status\" />");
	s.append("<attr name=\"Type\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Message type: 'invite', 'reminder', or 'thank_you'.\" other:xpath=\"/type\" />");
	// Subject is updateable only, Type is insertable only, and Body and IsBrandingEnabled allow
	// both.
	s.append("<attr name=\"Subject\" xs:type=\"string\" other:isUpdateable=\"true\" desc=\"The subject of this message.\" other:xpath=\"/subject\" />");
	s.append("<attr name=\"Body\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The html body of this message.\" other:xpath=\"/body\" />");
	s.append("<attr name=\"DateCreated\" xs:type=\"datetime\" desc=\"Date message was created.\" other:xpath=\"/date_created\" other:internalName=\"date_created\" />");
	s.append("<attr name=\"ScheduleDate\" xs:type=\"datetime\" desc=\"Date message is scheduled to be sent. If Null, message has not been scheduled to send.\" other:xpath=\"/schedule_date\" other:internalName=\"scheduled_date\" />");
	s.append("<attr name=\"IsBrandingEnabled\" xs:type=\"boolean\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Whether branding is enabled for this message.\" other:xpath=\"/is_branding_enabled\" other:internalName=\"is_branding_enabled\" />");
	s.append("<attr name=\"IsScheduled\" xs:type=\"boolean\" desc=\"Whether this message is scheduled.\" other:xpath=\"/is_scheduled\" other:internalName=\"is_scheduled\" />");
	s.append("<attr name=\"RecipientStatus\" xs:type=\"string\" other:isUpdateable=\"true\" desc=\"Set of recipients to send to.\" other:xpath=\"/recipient_status\" other:internalName=\"recipient_status\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:call op=\"surveymonkeyadoUpdate\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	// The key is a fixed upper-case literal. Lookups ignore case only because getSchemaFile
	// upper-cases its argument before searching.
	schemaFiles.put("COLLECTORMESSAGEDETAILS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Unlike the details script for messages, this one sets isUpdateable and isInsertable to false
	// on the info element itself, marks every column readonly, and has only GET and DELETE blocks.
	s.append("<rsb:info title=\"CollectorMessages\" description=\"Shows information regarding messages sent from a collector.\" other:isUpdateable=\"false\" other:isInsertable=\"false\">");
	// Every column here carries readonly="true", and only Id and CollectorId are URL parameters
	// with filter operators.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the message.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	s.append("<attr name=\"CollectorId\" xs:type=\"string\" key=\"true\" desc=\"The Id of the collector this message belongs to.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" other:mirror=\"true\" references=\"Collectors.Id\" />");
	s.append("<attr name=\"Status\" xs:type=\"string\" desc=\"The status of this message.\" readonly=\"true\" />");
	s.append("<attr name=\"Type\" xs:type=\"string\" desc=\"Message type: 'invite', 'reminder', or 'thank_you'.\" readonly=\"true\" />");
	// Several descriptions say a value appears only when the resource is queried by Id. No
	// attribute in the script expresses that condition; it lives only in the desc text.
	s.append("<attr name=\"Subject\" xs:type=\"string\" desc=\"The subject of this message. Only available if resource is being queried by Id.\" readonly=\"true\" />");
	s.append("<attr name=\"Body\" xs:type=\"string\" desc=\"The html body of this message. Only available if resource is being queried by Id.\" readonly=\"true\" />");
	// DateCreated and ScheduledDate have an internalName but no xpath, consistent with the
	// read-only role of this script.
	s.append("<attr name=\"DateCreated\" xs:type=\"datetime\" desc=\"Date message was created. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"date_created\" />");
	s.append("<attr name=\"ScheduledDate\" xs:type=\"datetime\" desc=\"Date message is scheduled to be sent. If Null, message has not been scheduled to send. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"scheduled_date\" />");
	s.append("<attr name=\"EmbedFirstQuestion\" xs:type=\"boolean\" desc=\"Whether to embed the first question to the message. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"embed_first_question\" />");
	s.append("<attr name=\"EditMessageLink\" xs:type=\"string\" desc=\"The link to the resource to edit this message. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"edit_message_link\" />");
	s.append("<attr name=\"IsBrandingEnabled\" xs:type=\"boolean\" desc=\"Whether branding is enabled for this message. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"is_branding_enabled\" />");
	s.append("<attr name=\"IsScheduled\" xs:type=\"boolean\" desc=\"Whether this message is scheduled. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"is_scheduled\" />");
	s.append("<attr name=\"RecipientStatus\" xs:type=\"string\" desc=\"Recipient filter: 'reminder' or 'thank_you'. Only available if resource is being queried by Id.\" readonly=\"true\" other:internalName=\"recipient_status\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	// There is no POST or MERGE block here, matching the false insert and update flags above and
	// in the descriptor row, which still marks the table deletable.
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("COLLECTORMESSAGES.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Marked isUpdateable false at table level. It has GET, POST and DELETE blocks but no MERGE,
	// so recipients can be added and removed through this script but not changed.
	s.append("<rsb:info title=\"CollectorRecipientDetails\" description=\"Shows detailed information regarding recipients of all or specific messages sent from a collector.\" other:isUpdateable=\"false\">");
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the recipient.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// Three key columns, Id, SurveyId and CollectorId, all URL parameters with the EQUAL and IN
	// operators. SurveyId and CollectorId are also mirrored.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" key=\"true\" desc=\"The Id of the survey.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" other:mirror=\"true\" references=\"Surveys.Id\" />");
	s.append("<attr name=\"CollectorId\" xs:type=\"string\" key=\"true\" other:isInsertable=\"true\" other:isRequired=\"true\" desc=\"The Id of the collector this recipient belongs to.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" other:mirror=\"true\" references=\"Collectors.Id\" />");
	// CollectorId and MessageId are the two columns flagged isRequired. MessageId references
	// CollectorMessages.Id, the script stored two blocks earlier.
	s.append("<attr name=\"MessageId\" xs:type=\"string\" other:isInsertable=\"true\" other:isRequired=\"true\" desc=\"The Id of the message this recipient belongs to.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" other:mirror=\"true\" references=\"CollectorMessages.Id\" />");
	// FirstName, LastName, Email, ExtraFields, CustomFields, PhoneNumber, Duplicates and ContactId
	// are insertable but none is updateable, which matches the absence of a MERGE block.
	s.append("<attr name=\"FirstName\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"First name of the recipient.\" other:xpath=\"/first_name\" other:internalName=\"first_name\" />");
	s.append("<attr name=\"LastName\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Last name of the recipient.\" other:xpath=\"/last_name\" other:internalName=\"last_name\" />");
	s.append("<attr name=\"Email\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Email of the recipient.\" other:xpath=\"/email\" />");
	s.append("<attr name=\"SurveyResponseStatus\" xs:type=\"string\" desc=\"If the recipient has completed the survey: 'not_responded', 'partially_responded', 'completely_responded'.\" other:internalName=\"survey_response_status\" />");
	s.append("<attr name=\"MailStatus\" xs:type=\"string\" desc=\"If an invite message to the recipient has been: 'sent', 'not_sent', or is 'processing'.\" other:internalName=\"mail_status\" />");
	s.append("<attr name=\"SurveyLink\" xs:type=\"string\" desc=\"Link to the survey in the invite.\" other:internalName=\"survey_link\" />");
	s.append("<attr name=\"RemoveLink\" xs:type=\"string\" desc=\"Unsubscribe link.\" other:internalName=\"remove_link\" />");
	// ExtraFields and CustomFields carry an aggregate attribute equal to their xpath. CustomFields
	// in ContactsInternal and CustomVariables in SurveyDetails follow the same pattern.
	s.append("<attr name=\"ExtraFields\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Extra fields.\" other:xpath=\"/extra_fields\" other:internalName=\"extra_fields\" other:aggregate=\"/extra_fields\" />");
	s.append("<attr name=\"CustomFields\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Contact details for recipient.\" other:xpath=\"/custom_fields\" other:internalName=\"custom_fields\" other:aggregate=\"/custom_fields\" />");
	// PhoneNumber has both an xpath and an internalName, phone_number, in the same flattened form
	// as the other columns.
	s.append("<attr name=\"PhoneNumber\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Phone number of the recipient. Required if sms collector. Should otherwise be excluded.\" other:xpath=\"/phone_number\" other:internalName=\"phone_number\" />");
	// Duplicates lists its allowed values only in desc. Unlike Status in ContactsInternal, it has
	// no acceptedvalues attribute.
	s.append("<attr name=\"Duplicates\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Intended behavior while adding duplicate recipient (add (default), add_if_not_in_message, add_if_not_in_collector)\" other:xpath=\"/duplicates\" />");
	s.append("<attr name=\"ContactId\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Id of the contact.\" other:xpath=\"/contact_id\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("COLLECTORRECIPIENTDETAILS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// A read-only listing next to CollectorRecipientDetails: every column is readonly and only a
	// GET block follows.
	s.append("<rsb:info title=\"CollectorRecipients\" description=\"Shows information regarding recipients of all or specific messages sent from a collector.\">");
	// Id accepts only EQUAL here, whereas the details script accepts EQUAL and IN for the same
	// column.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the recipient.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL\" />");
	// CollectorId is not marked key here, so Id is the only key of this listing.
	s.append("<attr name=\"CollectorId\" xs:type=\"string\" desc=\"The Id of the collector this recipient belongs to.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" other:mirror=\"true\" references=\"Collectors.Id\" />");
	s.append("<attr name=\"MessageId\" xs:type=\"string\" desc=\"The Id of the message this recipient belongs to. Null if it doesn't belong to a specific message.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:mirror=\"true\" references=\"CollectorMessages.Id\" />");
	s.append("<attr name=\"Email\" xs:type=\"string\" desc=\"Email of recipient added to collector.\" readonly=\"true\" />");
	// SurveyResponseStatus, MailStatus, SurveyLink and RemoveLink repeat the internalName values
	// of the details script.
	s.append("<attr name=\"SurveyResponseStatus\" xs:type=\"string\" desc=\"If the recipient has completed the survey: 'not_responded', 'partially_responded', 'completely_responded'.\" readonly=\"true\" other:internalName=\"survey_response_status\" />");
	s.append("<attr name=\"MailStatus\" xs:type=\"string\" desc=\"If an invite message to the recipient has been: 'sent', 'not_sent', or is 'processing'.\" readonly=\"true\" other:internalName=\"mail_status\" />");
	s.append("<attr name=\"SurveyLink\" xs:type=\"string\" desc=\"Link to the survey in the invite.\" readonly=\"true\" other:internalName=\"survey_link\" />");
	s.append("<attr name=\"RemoveLink\" xs:type=\"string\" desc=\"Unsubscribe link.\" readonly=\"true\" other:internalName=\"remove_link\" />");
	s.append("</rsb:info>");
	// A single GET block and nothing else, matching the VIEW row for CollectorRecipients with all
	// three flags false.
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("COLLECTORRECIPIENTS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Statistics have no key column. The two id columns are mirrored URL parameters, and every
	// count column is a readonly integer.
	s.append("<rsb:info title=\"CollectorStats\" description=\"Shows statistics regarding all or specific messages sent from a collector.\">");
	s.append("<attr name=\"CollectorId\" xs:type=\"string\" references=\"Collectors.Id\" other:mirror=\"true\" desc=\"The Id of the collector these statistics belongs to.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	s.append("<attr name=\"MessageId\" xs:type=\"string\" references=\"CollectorMessages.Id\" other:mirror=\"true\" desc=\"The Id of the message these statistics belong to. Null if they don't belong to a specific message.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// Recipients has no internalName. Nine of the ten count columns read from a slash path under
	// one of two parents: survey_response_status (three columns) and mail_status (six).
	s.append("<attr name=\"Recipients\" xs:type=\"integer\" desc=\"Count of recipients included in the stats.\" readonly=\"true\" />");
	// The part before the slash names the parent and the part after it the leaf, so
	// CompletelyResponded reads completely_responded under survey_response_status.
	s.append("<attr name=\"CompletelyResponded\" xs:type=\"integer\" desc=\"Count of recipients who have completed a survey response.\" readonly=\"true\" other:internalName=\"survey_response_status/completely_responded\" />");
	s.append("<attr name=\"NotResponded\" xs:type=\"integer\" desc=\"Count of recipients who have not started the survey.\" readonly=\"true\" other:internalName=\"survey_response_status/not_responded\" />");
	s.append("<attr name=\"PartiallyResponded\" xs:type=\"integer\" desc=\"Count of recipients who have begun the survey but not completed it.\" readonly=\"true\" other:internalName=\"survey_response_status/partially_responded\" />");
	s.append("<attr name=\"Opened\" xs:type=\"integer\" desc=\"Count of recipients that have opened the message.\" readonly=\"true\" other:internalName=\"mail_status/opened\" />");
	s.append("<attr name=\"OptedOut\" xs:type=\"integer\" desc=\"Count of recipients that have clicked on the opt out link.\" readonly=\"true\" other:internalName=\"mail_status/opted_out\" />");
	s.append("<attr name=\"NotSent\" xs:type=\"integer\" desc=\"Count of recipients that have been added but their message has not been delivered.\" readonly=\"true\" other:internalName=\"mail_status/not_sent\" />");
	s.append("<attr name=\"Sent\" xs:type=\"integer\" desc=\"Count of recipients that messages have been sent to.\" readonly=\"true\" other:internalName=\"mail_status/sent\" />");
	s.append("<attr name=\"Bounced\" xs:type=\"integer\" desc=\"Count of recipients with messages that bounced.\" readonly=\"true\" other:internalName=\"mail_status/bounced\" />");
	s.append("<attr name=\"LinkClicked\" xs:type=\"integer\" desc=\"Count of messages where the included survey link was clicked on.\" readonly=\"true\" other:internalName=\"mail_status/link_clicked\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	// Unlike the other GET blocks, this one sets nopagination to true and repeatElementXPath to
	// /json before the call, so both settings are already in place when the select operation runs.
	s.append("<rsb:set attr=\"nopagination\" value=\"true\" />");
	s.append("<rsb:set attr=\"repeatElementXPath\" value=\"/json\" />");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("COLLECTORSTATS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// The info element declares four table-level flags, including isUpsertable false. They agree
	// with the descriptor row for ContactLists, which carries the same four pairs.
	s.append("<rsb:info title=\"ContactLists\" description=\"Shows contact list information.\" other:isUpdateable=\"true\" other:isInsertable=\"true\" other:isDeletable=\"true\" other:isUpsertable=\"false\">");
	// Id is a readonly key with EQUAL and IN. Name is the only writable column, and Href is
	// readonly.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the contact list.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	s.append("<attr name=\"Name\" xs:type=\"string\" desc=\"The name of the contact list.\" other:xpath=\"/name\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
	s.append("<attr name=\"Href\" xs:type=\"string\" desc=\"The resource API url.\" readonly=\"true\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:call op=\"surveymonkeyadoUpdate\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("CONTACTLISTS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	// This script uses an api root element and declares three prefixes, api, xs and other, where
	// the rsb-form scripts above declare only rsb. QuestionsInternal and ResponsesInternal use the
	// same form.
	s.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\">");
	// other:isinternal true and other:version 20 appear both here and in the descriptor row for
	// ContactsInternal. The description attribute holds the four letters null as text.
	s.append("<api:info title=\"ContactsInternal\" other:schema=\"SurveyMonkey\" description=\"null\" other:version=\"20\" other:isinternal=\"true\" other:isUpdateable=\"true\" other:isInsertable=\"true\" other:isDeletable=\"true\" other:isUpsertable=\"false\">");
	// Columns here use description, plus converttodatetime and mirror with capitalised True and
	// False, where the rsb-form scripts use desc and lower-case values.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" description=\"The contact ID.\" other:converttodatetime=\"False\" other:mirror=\"False\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL\" />");
	// ContactListId is mirrored and readonly, with EQUAL as its only operator.
	s.append("<attr name=\"ContactListId\" xs:type=\"string\" description=\"The contact list ID to which this contact belongs. Available only when querying with contact list ID.\" other:converttodatetime=\"False\" other:mirror=\"True\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL\" />");
	// FirstName, LastName and Email are the three sortable columns of this script, and all three
	// are insertable and updateable.
	s.append("<attr name=\"FirstName\" xs:type=\"string\" other:isUpdateable=\"true\" other:isInsertable=\"true\" other:sortable=\"true\" description=\"The contact's first name.\" other:converttodatetime=\"False\" other:mirror=\"False\" other:xpath=\"/first_name\" other:internalname=\"first_name\" />");
	s.append("<attr name=\"LastName\" xs:type=\"string\" other:isUpdateable=\"true\" other:isInsertable=\"true\" other:sortable=\"true\" description=\"The contact's last name.\" other:converttodatetime=\"False\" other:mirror=\"False\" other:xpath=\"/last_name\" other:internalname=\"last_name\" />");
	s.append("<attr name=\"Email\" xs:type=\"string\" other:isUpdateable=\"true\" other:isInsertable=\"true\" other:sortable=\"true\" description=\"The contact's email.\" other:converttodatetime=\"False\" other:mirror=\"False\" other:xpath=\"/email\" />");
	s.append("<attr name=\"PhoneNumber\" xs:type=\"string\" other:isUpdateable=\"true\" other:isInsertable=\"true\" description=\"The contact's phone number.\" other:converttodatetime=\"False\" other:mirror=\"False\" other:xpath=\"/phone_number\" other:internalName=\"phone_number\" />");
	// Href is readonly and carries no path attributes, so it is declared for reading only.
	s.append("<attr name=\"Href\" xs:type=\"string\" description=\"The resource API URL.\" other:converttodatetime=\"False\" other:mirror=\"False\" readonly=\"true\" />");
	// CustomFields is insertable but not updateable, unlike the name, email and phone columns
	// above it.
	s.append("<attr name=\"CustomFields\" xs:type=\"string\" other:isInsertable=\"true\" description=\"Custom fields associated with this contact.\" other:converttodatetime=\"False\" other:mirror=\"False\" other:xpath=\"/custom_fields\" other:internalName=\"custom_fields\" other:aggregate=\"/custom_fields\" />");
	// Status limits its filter values through acceptedvalues (active, optout, bounced) and sends
	// the filter under the name status through filtername.
	s.append("<attr name=\"Status\" xs:type=\"string\" description=\"The contact's status.\" other:converttodatetime=\"False\" other:mirror=\"False\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:acceptedvalues=\"active,optout,bounced\" other:filtername=\"status\" />");
	s.append("</api:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:call op=\"surveymonkeyadoUpdate\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	// The closing element matches the api:script root, not the rsb:script handler blocks inside
	// it.
	s.append("</api:script>");
	schemaFiles.put("CONTACTSINTERNAL.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// The info element carries all four table-level flags, matching the descriptor row for Pages.
	s.append("<rsb:info title=\"Pages\" description=\"Shows information regarding pages for a survey.\" other:isUpdateable=\"true\" other:isInsertable=\"true\" other:isDeletable=\"true\" other:isUpsertable=\"false\">");
	// Id and SurveyId are both keys and both mirrored, so the two ids together form the key of a
	// page.
	s.append("<attr name=\"Id\" xs:type=\"string\" other:mirror=\"true\" key=\"true\" desc=\"The Id of the page.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" other:mirror=\"true\" key=\"true\" desc=\"The Id of the survey.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" other:isInsertable=\"true\" other:isRequired=\"true\" />");
	// Title, Description and Position are the writable columns, each with an xpath equal to a
	// slash plus the column name in lower case.
	s.append("<attr name=\"Title\" xs:type=\"string\" desc=\"The title of the page.\" other:xpath=\"/title\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
	s.append("<attr name=\"Description\" xs:type=\"string\" desc=\"The description of the page.\" other:xpath=\"/description\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
	s.append("<attr name=\"Position\" xs:type=\"integer\" desc=\"The ordinal position of the page.\" other:xpath=\"/position\" other:isInsertable=\"true\" other:isUpdateable=\"true\" />");
	// QuestionCount has an internalName but no xpath and is readonly, so it is only read back.
	s.append("<attr name=\"QuestionCount\" xs:type=\"integer\" desc=\"The number of questions in this page.\" readonly=\"true\" other:internalName=\"question_count\" />");
	s.append("<attr name=\"Href\" xs:type=\"string\" desc=\"The link to the page.\" readonly=\"true\" other:xpath=\"/href\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:call op=\"surveymonkeyadoUpdate\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("PAGES.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\">");
	// The info block holds sixteen readonly columns, five of them keys with columnsize 255. No
	// handler block follows, and the descriptor row lists this script as a VIEW.
	s.append("<api:info title=\"QuestionsInternal\" other:schema=\"SurveyMonkey\" description=\"Query Questions\" other:version=\"20\" other:isinternal=\"true\">");
	// SurveyId is the only URL parameter. The other four keys, QuestionId, ChoiceId, RowId and
	// ColId, carry no filter operator.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:isURLParameter=\"true\" readonly=\"true\" />");
	s.append("<attr name=\"QuestionId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	// QuestionPosition and ChoiceScore are typed int, while ChoiceWeight stays a string like the
	// text columns.
	s.append("<attr name=\"QuestionPosition\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"QuestionText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"QuestionFamily\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"QuestionSubtype\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceWeight\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceScore\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"RowId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"RowText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"ColId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"ColText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"PageId\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	s.append("<attr name=\"PageTitle\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" readonly=\"true\" />");
	// The script ends right after the info block. With no GET block, its text carries only column
	// metadata.
	s.append("</api:info>");
	s.append("</api:script>");
	schemaFiles.put("QUESTIONSINTERNAL.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\">");
	// The title is ResponsesInternal, but the description repeats Query Questions. Compared with
	// QuestionsInternal, its columns add internalname mappings, filter names and operators.
	s.append("<api:info title=\"ResponsesInternal\" other:schema=\"SurveyMonkey\" description=\"Query Questions\" other:version=\"20\" other:isinternal=\"true\">");
	// RespondentId maps to the field id through the lower-case attribute internalname, the
	// spelling used for every column of this script.
	s.append("<attr name=\"RespondentId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"id\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// SurveyId is a key and a URL parameter but declares no filter operator, unlike RespondentId
	// above it.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"survey_id\" other:isURLParameter=\"true\" readonly=\"true\" />");
	s.append("<attr name=\"RecipientId\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"recipient_id\" readonly=\"true\" />");
	// PageId, QuestionId, ChoiceId, RowId, ColId, OtherId, AnswerText and the tag columns read
	// slash paths under pages, pages/questions and pages/questions/answers.
	s.append("<attr name=\"PageId\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/id\" readonly=\"true\" />");
	// QuestionId filters under the name question_ids with EQUAL and IN.
	s.append("<attr name=\"QuestionId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/id\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" other:filtername=\"question_ids\" />");
	s.append("<attr name=\"QuestionText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" />");
	// The key columns ChoiceId, RowId, ColId and OtherId pair with text columns that have no
	// internalname: ChoiceText, RowText, ColText and OtherText.
	s.append("<attr name=\"ChoiceId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/choice_id\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceWeight\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" />");
	// ChoiceScore and IsCorrectChoice use underscore-joined names such as
	// pages_questions_answers_score, where the neighbouring answer columns use slash paths.
	s.append("<attr name=\"ChoiceScore\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages_questions_answers_score\" readonly=\"true\" />");
	s.append("<attr name=\"IsCorrectChoice\" xs:type=\"boolean\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages_questions_answers_is_correct\" readonly=\"true\" />");
	s.append("<attr name=\"RowId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/row_id\" readonly=\"true\" />");
	s.append("<attr name=\"RowText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" />");
	s.append("<attr name=\"ColId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/col_id\" readonly=\"true\" />");
	s.append("<attr name=\"ColText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" />");
	s.append("<attr name=\"OtherId\" xs:type=\"string\" key=\"true\" columnsize=\"255\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/other_id\" readonly=\"true\" />");
	s.append("<attr name=\"OtherText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" />");
	s.append("<attr name=\"AnswerText\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/text\" readonly=\"true\" />");
	// The three tag columns carry isCommaDelimited true, and each reads one leaf, hexcolor, label
	// or tag_type, under pages/questions/answers/tag_data.
	s.append("<attr name=\"AnswerTagHexcolors\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/tag_data/hexcolor\" readonly=\"true\" other:isCommaDelimited=\"true\" />");
	s.append("<attr name=\"AnswerTagLabels\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/tag_data/label\" readonly=\"true\" other:isCommaDelimited=\"true\" />");
	s.append("<attr name=\"AnswerTagTypes\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"pages/questions/answers/tag_data/tag_type\" readonly=\"true\" other:isCommaDelimited=\"true\" />");
	// CollectionMode, CollectorId, CustomValue, EditUrl and AnalyzeUrl map to top-level snake_case
	// fields without slashes.
	s.append("<attr name=\"CollectionMode\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"collection_mode\" readonly=\"true\" />");
	s.append("<attr name=\"CollectorId\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"collector_id\" readonly=\"true\" />");
	// TotalTime lists two operators, SMALLER and BIGGER, and two filter names, total_time_max and
	// total_time_min, in that order.
	s.append("<attr name=\"TotalTime\" xs:type=\"double\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"total_time\" readonly=\"true\" other:filteroperator=\"SMALLER,BIGGER\" other:filtername=\"total_time_max,total_time_min\" />");
	// ResponseStatus filters under the name status with EQUAL only.
	s.append("<attr name=\"ResponseStatus\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"response_status\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:filtername=\"status\" />");
	// DateCreated and DateModified are the two columns with converttodatetime True. Each lists
	// four comparison operators and two filter names, one starting end_ and one starting start_.
	s.append("<attr name=\"DateCreated\" xs:type=\"datetime\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"True\" other:internalname=\"date_created\" readonly=\"true\" other:filteroperator=\"SMALLER,SMALLER_EQUAL,BIGGER,BIGGER_EQUAL\" other:filtername=\"end_created_at,start_created_at\" />");
	// DateModified is flagged isTimeCheckColumn with canOrderTimeCheckColumn false, the same pair
	// set on DateModified in SurveyDetails and Surveys.
	s.append("<attr name=\"DateModified\" xs:type=\"datetime\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"True\" other:internalname=\"date_modified\" readonly=\"true\" other:filteroperator=\"SMALLER,SMALLER_EQUAL,BIGGER,BIGGER_EQUAL\" other:filtername=\"end_modified_at,start_modified_at\" other:isTimeCheckColumn=\"true\" other:canOrderTimeCheckColumn=\"false\" />");
	s.append("<attr name=\"CustomValue\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"custom_value\" readonly=\"true\" />");
	// Metadata has an aggregate of /metadata and no internalname.
	s.append("<attr name=\"Metadata\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" other:aggregate=\"/metadata\" />");
	s.append("<attr name=\"EditUrl\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"edit_url\" readonly=\"true\" />");
	s.append("<attr name=\"AnalyzeUrl\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"analyze_url\" readonly=\"true\" />");
	// IpAddress filters under the name ip with EQUAL only.
	s.append("<attr name=\"IpAddress\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"ip_address\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:filtername=\"ip\" />");
	// The six quiz columns are ints read from quiz_results_ fields, such as quiz_results_correct
	// for QuizCorrectAnswers.
	s.append("<attr name=\"QuizCorrectAnswers\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"quiz_results_correct\" readonly=\"true\" />");
	s.append("<attr name=\"QuizIncorrectAnswers\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"quiz_results_incorrect\" readonly=\"true\" />");
	s.append("<attr name=\"QuizPartiallyCorrectAnswers\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"quiz_results_partially_correct\" readonly=\"true\" />");
	s.append("<attr name=\"QuizTotalScore\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"quiz_results_score\" readonly=\"true\" />");
	s.append("<attr name=\"QuizTotalQuestions\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"quiz_results_total_questions\" readonly=\"true\" />");
	s.append("<attr name=\"QuizMaxScore\" xs:type=\"int\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" other:internalname=\"quiz_results_total_score\" readonly=\"true\" />");
	// TotalTimeUnit is declared as an input element, not an attr, so it is not among the columns
	// of the info block. Its filter name is total_time_units.
	s.append("<input name=\"TotalTimeUnit\" xs:type=\"string\" description=\"This field is dynamic and maps to the corresponding report field.\" other:mirror=\"False\" other:converttodatetime=\"False\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:filtername=\"total_time_units\" />");
	s.append("</api:info>");
	// Like QuestionsInternal, this script has no handler block after the info block.
	s.append("</api:script>");
	schemaFiles.put("RESPONSESINTERNAL.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// RollupQuestions and Rollups are VIEW rows in the descriptor list. Each script has only a GET
	// block, and all its columns are readonly.
	s.append("<rsb:info title=\"RollupQuestions\" description=\"Shows rolled up individual stats information for a survey.\">");
	// SurveyId is the only URL parameter and is flagged isOptionalFilter. No column of this script
	// is marked key.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" desc=\"The Id of the survey.\" other:isOptionalFilter=\"true\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// QuestionId references SurveyQuestions.QuestionId, the same reference the Rollups script
	// declares.
	s.append("<attr name=\"QuestionId\" xs:type=\"string\" desc=\"The Id of the question\" readonly=\"true\" references=\"SurveyQuestions.QuestionId\" />");
	s.append("<attr name=\"ResponseCount\" xs:type=\"integer\" desc=\"Number of people which answered by selecting this choice.\" readonly=\"true\" />");
	s.append("<attr name=\"ResponseTextCount\" xs:type=\"integer\" desc=\"Number of people which answered by writing in a text.\" readonly=\"true\" />");
	s.append("<attr name=\"ChoiceId\" xs:type=\"string\" desc=\"The Id of the response.\" readonly=\"true\" />");
	s.append("<attr name=\"Other\" xs:type=\"boolean\" desc=\"Whether the selected choice was an other response.\" readonly=\"true\" />");
	// Ordinal is an int, while Max, Min, Mean, Median and Std below are doubles.
	s.append("<attr name=\"Ordinal\" xs:type=\"int\" desc=\"The number of the order this choice appears in the list of choices. Ordinals are used to get a meaningful representation for stats like maximum, minimum, average, median, and standard deviation.\" readonly=\"true\" />");
	s.append("<attr name=\"Max\" xs:type=\"double\" desc=\"The maximum value of the ordinals of the answered choices.\" readonly=\"true\" />");
	s.append("<attr name=\"Min\" xs:type=\"double\" desc=\"The minimum value of the ordinals of the answered choices.\" readonly=\"true\" />");
	s.append("<attr name=\"Mean\" xs:type=\"double\" desc=\"The average value of the ordinals of the answered choices.\" readonly=\"true\" />");
	s.append("<attr name=\"Median\" xs:type=\"double\" desc=\"The median value of the ordinals of the answered choices.\" readonly=\"true\" />");
	s.append("<attr name=\"Std\" xs:type=\"double\" desc=\"The standard deviation value of the ordinals of the answered choices.\" readonly=\"true\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("ROLLUPQUESTIONS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	s.append("<rsb:info title=\"Rollups\" description=\"Shows rolled up stats information for a survey.\">");
	// SurveyId is mirrored here but not in RollupQuestions. Both scripts accept EQUAL and IN on
	// it.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" other:mirror=\"true\" desc=\"The id of the survey.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// QuestionId reads the field id through internalName.
	s.append("<attr name=\"QuestionId\" xs:type=\"string\" desc=\"The id of the question\" readonly=\"true\" other:internalName=\"id\" references=\"SurveyQuestions.QuestionId\" />");
	s.append("<attr name=\"Family\" xs:type=\"string\" desc=\"The family this question belongs to.\" readonly=\"true\" />");
	s.append("<attr name=\"Subtype\" xs:type=\"string\" desc=\"The subtype this question belongs to.\" readonly=\"true\" />");
	// Answered, AnsweredOther and Skipped read from slash paths under summary.
	s.append("<attr name=\"Answered\" xs:type=\"integer\" desc=\"Number of people who answered this question by picking one of the given choices.\" readonly=\"true\" other:internalName=\"summary/answered\" />");
	s.append("<attr name=\"AnsweredOther\" xs:type=\"integer\" desc=\"Number of people who answered this question by picking the other option.\" readonly=\"true\" other:internalName=\"summary/other_answered\" />");
	s.append("<attr name=\"Skipped\" xs:type=\"integer\" desc=\"Number of people who skipped this question.\" readonly=\"true\" other:internalName=\"summary/skipped\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("ROLLUPS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Only GET and DELETE blocks. The info flags rule out insert and update, and the descriptor
	// row marks the table deletable.
	s.append("<rsb:info title=\"SurveyCollectors\" description=\"Shows collector information.\" other:isUpdateable=\"false\" other:isInsertable=\"false\">");
	// Id is a readonly key that accepts only EQUAL.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the collector.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL\" />");
	// SurveyId filters under the name surveyid with EQUAL only and is mirrored.
	s.append("<attr name=\"SurveyId\" xs:type=\"string\" desc=\"The Id of the Survey this collector belongs to.\" other:isURLParameter=\"true\" readonly=\"true\" other:internalName=\"survey_id\" other:filtername=\"surveyid\" other:filteroperator=\"EQUAL\" other:mirror=\"true\" />");
	// Name filters under the name name with EQUAL, and is also flagged sortable and partialfilter.
	s.append("<attr name=\"Name\" xs:type=\"string\" desc=\"The name of the collector.\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:sortable=\"true\" other:filtername=\"name\" other:partialfilter=\"true\" />");
	s.append("<attr name=\"Href\" xs:type=\"string\" desc=\"Link to the collector resource.\" readonly=\"true\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("SURVEYCOLLECTORS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Has GET, POST, MERGE and DELETE blocks. Some columns are insertable only (ThemeId, Pages,
	// the three copy-source ids, QuizOptions), and others are both insertable and updateable.
	s.append("<rsb:info title=\"SurveyDetails\" description=\"Shows detailed information regarding surveys.\">");
	// Id is the only key and is not readonly here, though no write flag is set on it.
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the survey.\" other:isURLParameter=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	s.append("<attr name=\"Title\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The title of the survey.\" other:xpath=\"/title\" />");
	s.append("<attr name=\"Nickname\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The nickname of the survey.\" other:xpath=\"/nickname\" />");
	s.append("<attr name=\"Owner\" xs:type=\"string\" desc=\"Id of survey owner.\" />");
	s.append("<attr name=\"Category\" xs:type=\"string\" desc=\"The Category of the survey.\" />");
	// Language, Title and Nickname are writable through a one-level xpath equal to a slash plus
	// the lower-case name.
	s.append("<attr name=\"Language\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"ISO 639-1 code for survey language.\" other:xpath=\"/language\" />");
	// QuestionCount, PageCount and ResponseCount are typed string here, whereas Surveys types
	// QuestionCount and ResponseCount as int.
	s.append("<attr name=\"QuestionCount\" xs:type=\"string\" desc=\"Number of questions in survey.\" other:internalName=\"question_count\" />");
	s.append("<attr name=\"PageCount\" xs:type=\"string\" desc=\"Number of pages in survey.\" other:internalName=\"page_count\" />");
	s.append("<attr name=\"DateCreated\" xs:type=\"datetime\" desc=\"The Date that the survey was created.\" other:internalName=\"date_created\" />");
	// DateModified allows six operators but names only two filters, end_modified_at and
	// start_modified_at. It spells convertToDatetime in camel case, where ResponsesInternal writes
	// converttodatetime.
	s.append("<attr name=\"DateModified\" xs:type=\"datetime\" desc=\"The Date that the survey was modified.\" other:filteroperator=\"IN,SMALLER,SMALLER_EQUAL,EQUAL,BIGGER,BIGGER_EQUAL\" other:internalName=\"date_modified\" other:filtername=\"end_modified_at,start_modified_at\" other:convertToDatetime=\"true\" other:isTimeCheckColumn=\"true\" other:canOrderTimeCheckColumn=\"false\" />");
	// The four button text columns share the buttons_text parent in their xpath and flatten it in
	// internalName, for example /buttons_text/next_button and buttons_text_next_button.
	s.append("<attr name=\"ButtonsTextNextButton\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Button text.\" other:internalName=\"buttons_text_next_button\" other:xpath=\"/buttons_text/next_button\" />");
	s.append("<attr name=\"ButtonsTextPrevButton\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Button text.\" other:internalName=\"buttons_text_prev_button\" other:xpath=\"/buttons_text/prev_button\" />");
	s.append("<attr name=\"ButtonsTextExitButton\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Button text.\" other:internalName=\"buttons_text_exit_button\" other:xpath=\"/buttons_text/exit_button\" />");
	s.append("<attr name=\"ButtonsTextDoneButton\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Button text.\" other:internalName=\"buttons_text_done_button\" other:xpath=\"/buttons_text/done_button\" />");
	s.append("<attr name=\"Preview\" xs:type=\"string\" desc=\"Survey preview URL.\" />");
	s.append("<attr name=\"FolderId\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"If applicable, the id of the folder the survey is in.\" other:internalName=\"folder_id\" other:xpath=\"/folder_id\" />");
	s.append("<attr name=\"EditUrl\" xs:type=\"string\" desc=\"Survey edit URL.\" other:internalName=\"edit_url\" />");
	s.append("<attr name=\"CollectUrl\" xs:type=\"string\" desc=\"Survey collect URL.\" other:internalName=\"collect_url\" />");
	s.append("<attr name=\"AnalyzeUrl\" xs:type=\"string\" desc=\"Survey analyze URL.\" other:internalName=\"analyze_url\" />");
	s.append("<attr name=\"SummaryUrl\" xs:type=\"string\" desc=\"Survey summary URL.\" other:internalName=\"summary_url\" />");
	s.append("<attr name=\"Href\" xs:type=\"string\" desc=\"Resource API URL.\" />");
	s.append("<attr name=\"ResponseCount\" xs:type=\"string\" desc=\"Number of responses survey has received.\" other:internalName=\"response_count\" />");
	// Footer is typed bool, and ThemeId below is int64 and insertable only.
	s.append("<attr name=\"Footer\" xs:type=\"bool\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Whether or not SurveyMonkey’s footer is not displayed.\" other:xpath=\"/footer\" />");
	s.append("<attr name=\"ThemeId\" xs:type=\"int64\" other:isInsertable=\"true\" desc=\"The ID of the theme used to create the survey, if a theme was used.\" other:internalName=\"theme_id\" other:xpath=\"/theme_id\" />");
	// TemplateId is readable only. FromTemplateId further down is the insertable column that names
	// a template to copy.
	s.append("<attr name=\"TemplateId\" xs:type=\"string\" desc=\"The ID of the template used to create the survey, if a template was used.\" other:internalName=\"template_id\" />");
	// CustomVariables, Pages and QuizOptions are aggregates whose aggregate path equals their
	// xpath.
	s.append("<attr name=\"CustomVariables\" xs:type=\"string\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Dictionary of survey variables.\" other:xpath=\"/custom_variables\" other:aggregate=\"/custom_variables\" />");
	// Pages is sent as an aggregate under /pages. It is not required: a survey may be made empty or
	// copied (FromTemplateId, FromSurveyId).
	s.append("<attr name=\"Pages\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Aggregate array containing each quiz page.\" other:xpath=\"/pages\" other:aggregate=\"/pages\" />");
	// FromTeamTemplateId, FromTemplateId and FromSurveyId are insert-only. The rule that one of
	// the last two is needed when the other is absent is stated only in their desc text.
	s.append("<attr name=\"FromTeamTemplateId\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Team survey template to Copy from.\" other:internalName=\"from_team_template_id\" other:xpath=\"/from_team_template_id\" />");
	s.append("<attr name=\"FromTemplateId\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Survey template to Copy from (required if from_survey_id not provided).\" other:internalName=\"from_template_id\" other:xpath=\"/from_template_id\" />");
	s.append("<attr name=\"FromSurveyId\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"Survey id to Copy from (required if from_template_id not provided).\" other:internalName=\"from_survey_id\" other:xpath=\"/from_survey_id\" />");
	// QuizOptions closes the column list as an insert-only aggregate.
	s.append("<attr name=\"QuizOptions\" xs:type=\"string\" other:isInsertable=\"true\" desc=\"An object describing the quiz settings, if this survey is a quiz.\" other:xpath=\"/quiz_options\" other:aggregate=\"/quiz_options\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:call op=\"surveymonkeyadoInsert\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:call op=\"surveymonkeyadoUpdate\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("SURVEYDETAILS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Surveys is the read-only listing: its insert and update flags are false, every column is
	// readonly, and it has only GET and DELETE blocks.
	s.append("<rsb:info title=\"Surveys\" description=\"Shows information regarding surveys.\" other:isUpdateable=\"false\" other:isInsertable=\"false\">");
	s.append("<attr name=\"Id\" xs:type=\"string\" key=\"true\" desc=\"The Id of the survey.\" other:isURLParameter=\"true\" readonly=\"true\" other:filteroperator=\"EQUAL,IN\" />");
	// Title filters under the name title with EQUAL, and is also sortable and partialfilter, the
	// same trio as Name in SurveyCollectors.
	s.append("<attr name=\"Title\" xs:type=\"string\" desc=\"The title of the survey.\" readonly=\"true\" other:filteroperator=\"EQUAL\" other:filtername=\"title\" other:sortable=\"true\" other:partialfilter=\"true\" />");
	s.append("<attr name=\"Nickname\" xs:type=\"string\" desc=\"The nickname of the survey.\" readonly=\"true\" />");
	s.append("<attr name=\"Category\" xs:type=\"string\" desc=\"The Category of the survey.\" readonly=\"true\" />");
	s.append("<attr name=\"DateCreated\" xs:type=\"datetime\" desc=\"The Date that the survey was created.\" readonly=\"true\" other:internalName=\"date_created\" />");
	// DateModified is also sortable here, unlike in SurveyDetails.
	s.append("<attr name=\"DateModified\" xs:type=\"datetime\" desc=\"The Date that the survey was modified.\" readonly=\"true\" other:internalName=\"date_modified\" other:sortable=\"true\" other:filteroperator=\"IN,SMALLER,SMALLER_EQUAL,EQUAL,BIGGER,BIGGER_EQUAL\" other:filtername=\"end_modified_at,start_modified_at\" other:convertToDatetime=\"true\" other:isTimeCheckColumn=\"true\" other:canOrderTimeCheckColumn=\"false\" />");
	// FolderId is a mirrored URL parameter with internalName folder_id.
	s.append("<attr name=\"FolderId\" xs:type=\"string\" desc=\"If specified, adds the survey to the folder with that id.\" other:isURLParameter=\"true\" readonly=\"true\" other:internalName=\"folder_id\" other:mirror=\"true\" />");
	s.append("<attr name=\"IsOwner\" xs:type=\"boolean\" desc=\"Is Owner of the survey.\" readonly=\"true\" other:internalName=\"is_owner\" />");
	s.append("<attr name=\"Language\" xs:type=\"string\" desc=\"Language of the survey.\" readonly=\"true\" other:internalName=\"language\" />");
	// QuestionCount and ResponseCount are ints here.
	s.append("<attr name=\"QuestionCount\" xs:type=\"int\" desc=\"The number of questions in survey.\" readonly=\"true\" other:internalName=\"question_count\" />");
	// ResponseCount sorts under sortByName num_responses, a name that differs from its
	// internalName response_count.
	s.append("<attr name=\"ResponseCount\" xs:type=\"int\" desc=\"The number of responses survey has received.\" readonly=\"true\" other:internalName=\"response_count\" other:sortable=\"true\" other:sortByName=\"num_responses\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	s.append("<rsb:call op=\"surveymonkeyadoSelect\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:call op=\"surveymonkeyadoDelete\" output=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("SURVEYS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Sys_Connect has an empty info block and one call placed directly under the root, with no
	// method block and no push.
	s.append("<rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\">");
	s.append("</rsb:info>");
	s.append("<rsb:call op=\"surveymonkeyadoTestConnection\" />");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_CONNECT.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Sys_Data declares inputs only, with no attr columns. Its method blocks use rsb:push with op
	// and input attributes instead of the call-and-push pair of the table scripts.
	s.append("<rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified Service-Now List. Normally you do not use this table directly. It is used when you access data from custom lists.\">");
	// A wildcard input named * comes before the named inputs Table, SQL and ExternalIdColumn.
	// Table is the only one marked required.
	s.append("<input name=\"*\" desc=\"Input varies depending on the table.\" />");
	s.append("<input name=\"Table\" desc=\"The name of the table.\" required=\"true\" />");
	s.append("<input name=\"SQL\" desc=\"Specifies the SQL query to execute against the Service-Now servers. If this pseudo column is set from the WHERE clause it will take precedence over the original query.\" />");
	s.append("<input name=\"ExternalIdColumn\" desc=\"Specifies the external Id column to use if performing an Insert. If this value is specified, an upsert will be used when the insert command is called.\" />");
	s.append("</rsb:info>");
	s.append("<rsb:script method=\"GET\">");
	// Each push passes _input as its input to the same select, insert, update and delete operation
	// names that the table scripts call.
	s.append("<rsb:push op=\"surveymonkeyadoSelect\" input=\"_input\" />");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"POST\">");
	s.append("<rsb:push op=\"surveymonkeyadoInsert\" input=\"_input\" />");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"MERGE\">");
	s.append("<rsb:push op=\"surveymonkeyadoUpdate\" input=\"_input\" />");
	s.append("</rsb:script>");
	s.append("<rsb:script method=\"DELETE\">");
	s.append("<rsb:push op=\"surveymonkeyadoDelete\" input=\"_input\" />");
	s.append("</rsb:script>");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_DATA.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Sys_Indexes has no method blocks. Its single push of coreListIndexes sits directly under the
	// root.
	s.append("<rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">");
	s.append("<attr name=\"IndexName\" desc=\"The name of the index.\" />");
	s.append("<attr name=\"ColumnName\" desc=\"The name of the column.\" />");
	s.append("<attr name=\"CatalogName\" desc=\"The name of the catalog.\" />");
	s.append("<attr name=\"SchemaName\" desc=\"The name of the schema.\" />");
	s.append("<attr name=\"TableName\" desc=\"The name of the table.\" />");
	// IsUnique and IsPrimary are the only typed attrs here, both boolean. The other seven carry no
	// xs:type.
	s.append("<attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" />");
	s.append("<attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" />");
	s.append("<attr name=\"Type\" desc=\"The type of the column.\" />");
	s.append("<attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" />");
	// TableName is declared both as an attr and as an input in the same info block.
	s.append("<input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />");
	s.append("</rsb:info>");
	s.append("<rsb:push op=\"coreListIndexes\" />");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_INDEXES.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// sys_tablecolumns types IsKey and IsReadOnly as boolean and leaves the other three attrs
	// untyped.
	s.append("<rsb:info title=\"sys_tablecolumns\" description=\"This is a system table that lists the metadata of the table columns.\">");
	s.append("<attr name=\"ColumnName\" desc=\"The name of the column.\" />");
	s.append("<attr name=\"IsKey\" desc=\"Whether or not the column is a key.\" xs:type=\"boolean\" />");
	s.append("<attr name=\"SystemDataType\" desc=\"The data type of the column.\" />");
	s.append("<attr name=\"IsReadOnly\" desc=\"Whether or not the column is read-only.\" xs:type=\"boolean\" />");
	s.append("<attr name=\"Description\" desc=\"The description of the column.\" />");
	s.append("<input name=\"TableName\" desc=\"The name of the table to describe.\" />");
	s.append("</rsb:info>");
	// sys_tablecolumns and sys_tables call their operations with out="toout" and push the item
	// toout, where the table scripts use output="out" and the item out.
	s.append("<rsb:call op=\"surveymonkeyadoListColumns\" out=\"toout\">");
	s.append("<rsb:push item=\"toout\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_TABLECOLUMNS.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// sys_tables lists five attrs, four of them without desc, and calls the list-views operation
	// directly under the root.
	s.append("<rsb:info title=\"sys_tables\" description=\"Lists the name of all saved queries.\">");
	s.append("<attr name=\"Id\" />");
	s.append("<attr name=\"SchemaName\" />");
	s.append("<attr name=\"CatalogName\" />");
	s.append("<attr name=\"TableType#\" />");
	s.append("<attr name=\"TableName\" desc=\"The name of the table.\" />");
	s.append("</rsb:info>");
	s.append("<rsb:call op=\"surveymonkeyadoListViews\" out=\"toout\">");
	s.append("<rsb:push item=\"toout\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_TABLES.RSD", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// CreateSchema is stored with the .RSB extension like the other procedures. Its info lists
	// three inputs, only TableName required, and two outputs.
	s.append("<rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">");
	s.append("<input name=\"TableName\" desc=\"The name of the table or view.\" required=\"true\" />");
	s.append("<input name=\"FileName\" desc=\"The full file path and name of the schema to generate. If not set, the FileData output is used instead. Ex : 'C:\\\\Users\\\\User\\\\Desktop\\\\SurveyMonkey\\\\sheet.rsd'\" other:ispath=\"true\" />");
	s.append("<input name=\"FileStream\" desc=\"An instance of an output stream where file data is written to. Only used if FileName is not set.\" streamoutput=\"true\" />");
	s.append("<output name=\"Result\" desc=\"Returns Success or Failure.\" />");
	s.append("<output name=\"FileData\" desc=\"The generated schema encoded in Base64. Only returned if FileName and FileStream are not set.\" />");
	s.append("</rsb:info>");
	// Sets the attribute _input.getop to the select operation name before the call, so it is
	// already in place when coreCreateSchema runs.
	s.append("<rsb:set attr=\"_input.getop\" value=\"surveymonkeyadoSelect\" />");
	s.append("<rsb:call op=\"coreCreateSchema\">");
	// The push inside this call names no item, unlike the item pushes used elsewhere.
	s.append("<rsb:push />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("CREATESCHEMA.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// The survey procedures from here through UpdateSurveyResponse follow one pattern: typed
	// inputs and outputs in the info block, an rsb:set of OperationName to the script's own title,
	// then a call to the execute-operation op whose output out is pushed.
	s.append("<rsb:info title=\"CreateSurveyQuestion\" description=\"Creates a new question on a survey page.\">");
	s.append("<input name=\"SurveyId\" xs:type=\"string\" desc=\"The survey ID.\" required=\"true\" />");
	s.append("<input name=\"PageId\" xs:type=\"string\" desc=\"The page ID.\" required=\"true\" />");
	// SurveyId, PageId, Headings, Family, Subtype and Answers are required. Headings, Sorting,
	// Validation, QuizOptions, Answers and DisplayOptions are aggregates; Position, Family,
	// Subtype, Required and ForcedRanking use single xpath values.
	s.append("<input name=\"Headings\" xs:type=\"string\" desc=\"List of question headings objects.\" other:aggregate=\"/headings\" required=\"true\" />");
	// Position is typed int32, which none of the table scripts above uses; they use int, integer
	// or int64.
	s.append("<input name=\"Position\" xs:type=\"int32\" desc=\"Position of question on page.\" other:xpath=\"/position\" />");
	s.append("<input name=\"Family\" xs:type=\"string\" desc=\"Question family determines the type of question.\" other:xpath=\"/family\" required=\"true\" />");
	s.append("<input name=\"Subtype\" xs:type=\"string\" desc=\"Question family's subtype further specifies the type of question.\" other:xpath=\"/subtype\" required=\"true\" />");
	s.append("<input name=\"Sorting\" xs:type=\"string\" desc=\"Sorting details of answers.\" other:aggregate=\"/sorting\" />");
	s.append("<input name=\"Required\" xs:type=\"boolean\" desc=\"Whether an answer is required for this question.\" other:xpath=\"/required\" />");
	s.append("<input name=\"Validation\" xs:type=\"string\" desc=\"Whether the answer must pass certain validation parameters.\" other:aggregate=\"/validation\" />");
	s.append("<input name=\"ForcedRanking\" xs:type=\"boolean\" desc=\"Required if type is matrix and subtype is rating or single, whether or not to force ranking.\" other:xpath=\"/forced_ranking\" />");
	s.append("<input name=\"QuizOptions\" xs:type=\"string\" desc=\"Object containing the quiz properties of this question, if quiz-mode is enabled.\" other:aggregate=\"/quiz_options\" />");
	s.append("<input name=\"Answers\" xs:type=\"string\" desc=\"Answers object. Required for all question types except open_ended_single.\" other:aggregate=\"/answers\" required=\"true\" />");
	s.append("<input name=\"DisplayOptions\" xs:type=\"string\" desc=\"Display option object. Required for file upload, slider, image choice & emoji/star rating question types.\" other:aggregate=\"/display_options\" />");
	// Two outputs: the new question's id and a Success flag.
	s.append("<output name=\"QuestionId\" xs:type=\"string\" desc=\"The ID of the created question if the operation was executed successfully.\" />");
	s.append("<output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the operation was successful or not.\" />");
	s.append("</rsb:info>");
	// This set holds the only value in the script that tells this call apart from the other
	// procedures calling the same op, and the value equals the title.
	s.append("<rsb:set attr=\"OperationName\" value=\"CreateSurveyQuestion\" />");
	// The same execute-operation op serves all seven survey procedures and the two OAuth scripts,
	// so OperationName or operationName selects the behaviour.
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("CREATESURVEYQUESTION.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	s.append("<rsb:info title=\"CreateSurveyResponse\" description=\"Creates a new response on a collector.\">");
	// CollectorId is the only required id. No PageId or SurveyId is asked for, unlike the question
	// procedures.
	s.append("<input name=\"CollectorId\" xs:type=\"string\" desc=\"The colletor ID.\" required=\"true\" />");
	s.append("<input name=\"CustomVariables\" xs:type=\"string\" desc=\"Values to any available custom variables in the survey.\" other:aggregate=\"/custom_variables\" />");
	s.append("<input name=\"CustomValue\" xs:type=\"string\" desc=\"A custom value to attach to the response for a weblink collector.\" other:xpath=\"/custom_value\" />");
	s.append("<input name=\"ResponseStatus\" xs:type=\"string\" desc=\"Status of the response: completed, partial, overquota, disqualified.\" other:xpath=\"/response_status\" />");
	s.append("<input name=\"IpAddress\" xs:type=\"string\" desc=\"IP Address the response was taken from.\" other:xpath=\"/ip_address\" />");
	// RecipientId is an int64 here, while the id inputs CollectorId and, in the update script,
	// ResponseId are strings.
	s.append("<input name=\"RecipientId\" xs:type=\"int64\" desc=\"The recipient ID from an email collector. Required for email collectors.\" other:xpath=\"/recipient_id\" />");
	// Pages is the required aggregate input. CustomVariables is the other, optional, aggregate.
	s.append("<input name=\"Pages\" xs:type=\"string\" desc=\"Pages from the survey and their associated responses.\" other:aggregate=\"/pages\" required=\"true\" />");
	s.append("<output name=\"ResponseId\" xs:type=\"string\" desc=\"The ID of the created response if the operation was executed successfully.\" />");
	s.append("<output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the operation was successful or not.\" />");
	s.append("</rsb:info>");
	// Sets OperationName to CreateSurveyResponse before the call, following the pattern of
	// CreateSurveyQuestion.
	s.append("<rsb:set attr=\"OperationName\" value=\"CreateSurveyResponse\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("CREATESURVEYRESPONSE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// DeleteSurveyQuestion takes three required string ids and returns only Success.
	s.append("<rsb:info title=\"DeleteSurveyQuestion\" description=\"Delete a question from a survey page.\">");
	s.append("<input name=\"SurveyId\" xs:type=\"string\" desc=\"The survey ID.\" required=\"true\" />");
	s.append("<input name=\"PageId\" xs:type=\"string\" desc=\"The page ID.\" required=\"true\" />");
	s.append("<input name=\"QuestionId\" xs:type=\"string\" desc=\"The ID of the question to delete.\" required=\"true\" />");
	s.append("<output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the operation was successful or not.\" />");
	s.append("</rsb:info>");
	// Same layout as the create scripts; only the OperationName value and the inputs differ.
	s.append("<rsb:set attr=\"OperationName\" value=\"DeleteSurveyQuestion\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("DELETESURVEYQUESTION.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// DeleteSurveyResponse takes the collector id and the response id, both required, and returns
	// only Success.
	s.append("<rsb:info title=\"DeleteSurveyResponse\" description=\"Delete a response on a collector.\">");
	s.append("<input name=\"CollectorId\" xs:type=\"string\" desc=\"The colletor ID.\" required=\"true\" />");
	s.append("<input name=\"ResponseId\" xs:type=\"string\" desc=\"The ID of the response to delete.\" required=\"true\" />");
	s.append("<output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the operation was successful or not.\" />");
	s.append("</rsb:info>");
	// Sets OperationName to DeleteSurveyResponse, the same value as the title.
	s.append("<rsb:set attr=\"OperationName\" value=\"DeleteSurveyResponse\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("DELETESURVEYRESPONSE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// GetOAuthAccessToken describes its inputs with description rather than desc and gives none of
	// them a type. AuthMode is the only input with a values list, APP and WEB, and a default, APP.
	s.append("<rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from SurveyMonkey.\">");
	s.append("<input name=\"AuthMode\" description=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\" />");
	s.append("<input name=\"Scope\" description=\"A comma-separated list of scopes to request from the user. Please check the SurveyMonkey API for a list of available scopes.\" />");
	s.append("<input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL you have specified in the SurveyMonkey app settings. Only needed when the Authmode parameter is Web.\" />");
	s.append("<input name=\"Verifier\" description=\"The verifier returned from SurveyMonkey after the user has authorized your app to have access to their data. This value will be returned as a parameter to the callback URL.\" />");
	// A wildcard input named * follows the four named inputs, as in Sys_Data.
	s.append("<input name=\"*\" />");
	s.append("<output name=\"OAuthAccessToken\" description=\"The access token used for communication with SurveyMonkey.\" />");
	s.append("<output name=\"ExpiresIn\" description=\"The number of seconds until the access token expires.\" />");
	s.append("</rsb:info>");
	// Sets the attribute operationName, with a lower-case first letter, and the call pushes toout
	// rather than out. GetOAuthAuthorizationURL uses the same two names.
	s.append("<rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"toout\">");
	s.append("<rsb:push item=\"toout\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("GETOAUTHACCESSTOKEN.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// Takes three optional inputs plus a wildcard and returns one output, URL.
	s.append("<rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the OAuthAccessToken from this URL.\">");
	s.append("<input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the SurveyMonkey app settings.\" />");
	s.append("<input name=\"Scope\" description=\"A comma-separated list of scopes to request from the user. Please check the SurveyMonkey API for a list of available scopes.\" />");
	s.append("<input name=\"State\" description=\"This field indicates any state that may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the SurveyMonkey authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" />");
	s.append("<input name=\"*\" />");
	s.append("<output name=\"URL\" description=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" />");
	s.append("</rsb:info>");
	// Same set-and-call form as GetOAuthAccessToken, with the value GetOAuthAuthorizationURL.
	s.append("<rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"toout\">");
	s.append("<rsb:push item=\"toout\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("GETOAUTHAUTHORIZATIONURL.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// SendMessage takes two required string ids and an optional datetime ScheduledDate. Each input
	// writes description before xs:type, and attribute order has no effect in XML.
	s.append("<rsb:info title=\"SendMessage\" description=\"Sends or schedules to send an existing message to all message recipients. Targeted message must have a status of 'not_sent'.\">");
	s.append("<input name=\"CollectorId\" description=\"The Id of the collector to which the message belongs.\" xs:type=\"string\" required=\"true\" />");
	s.append("<input name=\"MessageId\" description=\"The Id of the message to be sent.\" xs:type=\"string\" required=\"true\" />");
	s.append("<input name=\"ScheduledDate\" description=\"The date when the message should send. If not specified, message sends immediately. It is advised to include timezone.\" xs:type=\"datetime\" />");
	s.append("<output name=\"Success\" description=\"Outputs true if the message was sent successfully, false otherwise.\" xs:type=\"boolean\" />");
	s.append("</rsb:info>");
	// Sets OperationName to SendMessage, so the call carries this procedure's name to the shared
	// op.
	s.append("<rsb:set attr=\"OperationName\" value=\"SendMessage\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("SENDMESSAGE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// UpdateSurveyQuestion repeats the inputs of CreateSurveyQuestion with QuestionId added, and
	// only the three ids are required. Headings, Family, Subtype and Answers, required on create,
	// are optional here.
	s.append("<rsb:info title=\"UpdateSurveyQuestion\" description=\"Updates a question on a survey page.\">");
	s.append("<input name=\"SurveyId\" xs:type=\"string\" desc=\"The survey ID.\" required=\"true\" />");
	s.append("<input name=\"PageId\" xs:type=\"string\" desc=\"The page ID.\" required=\"true\" />");
	s.append("<input name=\"QuestionId\" xs:type=\"string\" desc=\"The ID of the question to update.\" required=\"true\" />");
	s.append("<input name=\"Headings\" xs:type=\"string\" desc=\"List of question headings objects.\" other:aggregate=\"/headings\" />");
	s.append("<input name=\"Position\" xs:type=\"int32\" desc=\"Position of question on page.\" other:xpath=\"/position\" />");
	s.append("<input name=\"Family\" xs:type=\"string\" desc=\"Question family determines the type of question.\" other:xpath=\"/family\" />");
	s.append("<input name=\"Subtype\" xs:type=\"string\" desc=\"Question family's subtype further specifies the type of question.\" other:xpath=\"/subtype\" />");
	s.append("<input name=\"Sorting\" xs:type=\"string\" desc=\"Sorting details of answers.\" other:aggregate=\"/sorting\" />");
	s.append("<input name=\"Required\" xs:type=\"boolean\" desc=\"Whether an answer is required for this question.\" other:xpath=\"/required\" />");
	s.append("<input name=\"Validation\" xs:type=\"string\" desc=\"Whether the answer must pass certain validation parameters.\" other:aggregate=\"/validation\" />");
	s.append("<input name=\"ForcedRanking\" xs:type=\"boolean\" desc=\"Required if type is matrix and subtype is rating or single, whether or not to force ranking.\" other:xpath=\"/forced_ranking\" />");
	s.append("<input name=\"QuizOptions\" xs:type=\"string\" desc=\"Object containing the quiz properties of this question, if quiz-mode is enabled.\" other:aggregate=\"/quiz_options\" />");
	s.append("<input name=\"Answers\" xs:type=\"string\" desc=\"Answers object. Required for all question types except open_ended_single.\" other:aggregate=\"/answers\" />");
	s.append("<input name=\"DisplayOptions\" xs:type=\"string\" desc=\"Display option object. Required for file upload, slider, image choice & emoji/star rating question types.\" other:aggregate=\"/display_options\" />");
	// Returns only Success, since an update produces no new id.
	s.append("<output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the operation was successful or not.\" />");
	s.append("</rsb:info>");
	// Sets OperationName to UpdateSurveyQuestion before the call.
	s.append("<rsb:set attr=\"OperationName\" value=\"UpdateSurveyQuestion\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("UPDATESURVEYQUESTION.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// UpdateSurveyResponse repeats the inputs of CreateSurveyResponse, with ResponseId added as a
	// required input and Pages no longer required.
	s.append("<rsb:info title=\"UpdateSurveyResponse\" description=\"Update a response on a collector.\">");
	s.append("<input name=\"CollectorId\" xs:type=\"string\" desc=\"The colletor ID.\" required=\"true\" />");
	s.append("<input name=\"ResponseId\" xs:type=\"string\" desc=\"The ID of the response to update.\" required=\"true\" />");
	s.append("<input name=\"CustomVariables\" xs:type=\"string\" desc=\"Values to any available custom variables in the survey.\" other:aggregate=\"/custom_variables\" />");
	s.append("<input name=\"CustomValue\" xs:type=\"string\" desc=\"A custom value to attach to the response for a weblink collector.\" other:xpath=\"/custom_value\" />");
	s.append("<input name=\"ResponseStatus\" xs:type=\"string\" desc=\"Status of the response: completed, partial, overquota, disqualified.\" other:xpath=\"/response_status\" />");
	s.append("<input name=\"IpAddress\" xs:type=\"string\" desc=\"IP Address the response was taken from.\" other:xpath=\"/ip_address\" />");
	s.append("<input name=\"RecipientId\" xs:type=\"int64\" desc=\"The recipient ID from an email collector. Required for email collectors.\" other:xpath=\"/recipient_id\" />");
	s.append("<input name=\"Pages\" xs:type=\"string\" desc=\"Pages from the survey and their associated responses.\" other:aggregate=\"/pages\" />");
	// Returns only Success, like the other update and delete procedures.
	s.append("<output name=\"Success\" xs:type=\"boolean\" desc=\"Whether the operation was successful or not.\" />");
	s.append("</rsb:info>");
	s.append("<rsb:set attr=\"OperationName\" value=\"UpdateSurveyResponse\" />");
	s.append("<rsb:call op=\"surveymonkeyadoExecuteOperation\" out=\"out\">");
	s.append("<rsb:push item=\"out\" />");
	s.append("</rsb:call>");
	s.append("</rsb:script>");
	schemaFiles.put("UPDATESURVEYRESPONSE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// SYS_ACTIVATELICENSE is flagged ishidden true, pushes coreInstallLicense directly, and has
	// two required inputs.
	s.append("<rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">");
	s.append("<input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" />");
	s.append("<input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" />");
	s.append("</rsb:info>");
	// The same op serves SYS_INSTALLTRIALLICENSE below. The two scripts differ in title and
	// inputs.
	s.append("<rsb:push op=\"coreInstallLicense\" />");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_ACTIVATELICENSE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// SYS_CLEARMETADATACACHE is also hidden. CacheType lists six allowed values, and neither of
	// its two inputs is required.
	s.append("<rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">");
	s.append("<input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />");
	s.append("<input name=\"Name\" desc=\"The table or procedure name.\" />");
	s.append("</rsb:info>");
	s.append("<rsb:push op=\"coreClearMetadataCache\" />");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_CLEARMETADATACACHE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// SYS_INSTALLTRIALLICENSE is hidden and has three required inputs, one of them the
	// FileLocation shared with SYS_ACTIVATELICENSE.
	s.append("<rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">");
	s.append("<input name=\"Name\" required=\"true\" desc=\"The user name.\" />");
	s.append("<input name=\"Email\" required=\"true\" desc=\"The user email address.\" />");
	s.append("<input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" />");
	s.append("</rsb:info>");
	s.append("<rsb:push op=\"coreInstallLicense\" />");
	s.append("</rsb:script>");
	schemaFiles.put("SYS_INSTALLTRIALLICENSE.RSB", s.toString());
	s.setLength(0);
	}
	{
	Hashtable<String,String> schemaFiles = schemaSets.get("SurveyMonkey".toUpperCase());
	StringBuilder s = null;
	s = new StringBuilder();
	s.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">");
	// sys_extensionColumns is marked internal and declares one column, NextPageToken, with
	// extension api_call. It has no handler blocks.
	s.append("<rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">");
	s.append("<attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />");
	s.append("</rsb:info>");
	s.append("</rsb:script>");
	// Stored under .RSD although it has no method block. It is one of six system scripts with that
	// extension, and none of the six has a descriptor row.
	schemaFiles.put("SYS_EXTENSIONCOLUMNS.RSD", s.toString());
	s.setLength(0);
	}
    }

    /**
     * Private, so instances come only from forName or forSurveyMonkey. A fresh instance starts
     * with the empty map and list from its field initializers until forName replaces them.
     */
    private SchemaCatalog() {
    }

    /**
     * Returns the script text for a file name given in any letter case, or null when the name is
     * null, empty or not in the set. For example, "pages.rsd" becomes PAGES.RSD and returns the
     * Pages script, while "Pages" returns null because every key carries an extension.
     */
    public String getSchemaFile(String tableName) {
		// Stays null on every path that does not find a key.
		String result = null;
	// The null and length checks stop null and the empty name before upper-casing, so neither
	// reaches Hashtable.containsKey, which throws on a null key.
	if (tableName != null && tableName.length() > 0) {
		// Upper-cases without a locale's rules (Locale.ROOT), as the stored keys are written, so
		// that a name matches under any default locale.
		String lTableName = tableName.toUpperCase(Locale.ROOT);
		// An absent key leaves result at its initial null. A present key returns the stored text
		// itself.
		if (this.schemaFiles.containsKey(lTableName)){
			result = this.schemaFiles.get(lTableName);
		}
	}
	return result;
	}

    /**
     * Returns the descriptor list itself, the object stored in the static map for this set, so a
     * change made through it shows in every instance for the same set. For an unknown set name it
     * is the instance's own empty list.
     */
    public List<String[]> getTableRows() {
	return tableRows;
    }

    /**
     * True exactly when getSchemaFile finds a text, so it follows the same rules: null, empty or
     * unknown names give false.
     */
    public boolean hasSchemaFile(String tableName) {
	return getSchemaFile(tableName) != null;
    }

    /**
     * Default for an instance whose set name is unknown. forName overwrites it with the static map
     * when the set exists.
     */
    private Hashtable<String,String> schemaFiles = new Hashtable<String,String>();
    /**
     * Same kind of default for the descriptor rows, overwritten together with the map above.
     */
    private List<String[]> tableRows = new ArrayList<String[]>();
    /**
     * Lists the stored keys, upper-cased and with their .RSD or .RSB extension. Hashtable
     * enumeration order is unspecified, so the array is neither sorted nor in insertion order. For
     * the SurveyMonkey set it has 35 entries; for an unknown set it has none.
     */
    public String[] getSchemaFileNames() {
	Enumeration<String> list = this.schemaFiles.keys();
	// The array is sized from size() before the keys are walked. With no change to the map in
	// between, the walk fills it exactly and index ends at size().
	String [] result = new String[this.schemaFiles.size()];
	int index = 0;
	while (list.hasMoreElements()){
	    result[index++] = list.nextElement();
	}
	return result;
    }

    /**
     * Shorthand for forName with the set name used by the static initializer, so it always finds
     * the 35 scripts and 16 rows.
     */
    public static SchemaCatalog forSurveyMonkey() throws SchemaException{
	return forName("SurveyMonkey");
    }

    /**
     * Upper-cases with Locale.ROOT before checking, so any casing of the name matches. A null name
     * throws NullPointerException from toUpperCase.
     */
    public static boolean hasSchemaSet(String name){
	String lName = name.toUpperCase(Locale.ROOT);
	return schemaSets.containsKey(lName);
    }

    /**
     * Always returns a new instance and never null. For a known set it points at that set's map
     * and list; for an unknown one it keeps its empty defaults. The result alone does not tell the
     * two cases apart, but hasSchemaSet does.
     */
    public static SchemaCatalog forName(String name) throws SchemaException{
	// A null name throws NullPointerException here, before any instance is created.
	String lName = name.toUpperCase(Locale.ROOT);
	// Created before the lookup, so both branches return the same object.
	SchemaCatalog result = new SchemaCatalog();
	// Only schemaSets is checked, and tableRowSets is read on trust. Both maps hold the same set
	// names, which the static initializer keeps true for SURVEYMONKEY.
	if (schemaSets.containsKey(lName)){
	    // Assigns the static map itself; nothing is copied here.
	    result.schemaFiles = schemaSets.get(lName);
	    result.tableRows = tableRowSets.get(lName);
	}
	return result;
    }

    /**
     * Creates the descriptor list of the one set and registers it before filling it. The map holds
     * the list object, so the rows addTableEntries then adds are visible through it.
     */
    private static void loadTableDescriptors(){
	List<String[]> rowSet = null;
	{
	    rowSet = new ArrayList<String[]>();
	    // Same default-locale upper-casing as the key of the script map, giving SURVEYMONKEY, so
	    // both maps share the key that forName builds.
	    tableRowSets.put("SurveyMonkey".toUpperCase(), rowSet);
	    addTableEntries(rowSet);
	}
    }

    /**
     * Appends sixteen descriptor rows, one per table or view script. The six system .RSD scripts
     * and the thirteen .RSB procedures get none.
     */
    private static void addTableEntries(List<String[]> rowSet){
	String[] row;
	// Each row is a flat String array. Element 0 is TABLE or VIEW, followed by name/value pairs,
	// so names sit at odd indices and values at even ones. This row has title, description and
	// three flags, 11 elements in all.
	row = new String[]{"TABLE","title","CollectorDetails","description","Shows detailed collector information.","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"};
	rowSet.add(row);
	row = new String[]{"TABLE","title","CollectorMessageDetails","description","Shows detailed information regarding messages sent from a collector.","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"};
	rowSet.add(row);
	// CollectorMessages is a TABLE that is deletable but neither insertable nor updateable,
	// matching its GET and DELETE blocks.
	row = new String[]{"TABLE","title","CollectorMessages","description","Shows information regarding messages sent from a collector.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","true"};
	rowSet.add(row);
	row = new String[]{"TABLE","title","CollectorRecipientDetails","description","Shows detailed information regarding recipients of all or specific messages sent from a collector.","other:isInsertable","true","other:isUpdateable","false","other:isDeletable","true"};
	rowSet.add(row);
	// Every VIEW row has all three flags false. These are exactly the scripts with only a GET
	// block, or none.
	row = new String[]{"VIEW","title","CollectorRecipients","description","Shows information regarding recipients of all or specific messages sent from a collector.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"};
	rowSet.add(row);
	row = new String[]{"VIEW","title","CollectorStats","description","Shows statistics regarding all or specific messages sent from a collector.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"};
	rowSet.add(row);
	// This row adds an isUpsertable pair before the other flags, making 13 elements. Row lengths
	// vary, so no fixed index beyond the title can be assumed.
	row = new String[]{"TABLE","title","ContactLists","description","Shows contact list information.","other:isUpsertable","false","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"};
	rowSet.add(row);
	// The longest row, at 19 elements. It carries schema, version and isinternal from the
	// ContactsInternal info element, along with its description value, the text null.
	row = new String[]{"TABLE","title","ContactsInternal","other:schema","SurveyMonkey","description","null","other:version","20","other:isinternal","true","other:isUpsertable","false","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"};
	rowSet.add(row);
	row = new String[]{"TABLE","title","Pages","description","Shows information regarding pages for a survey.","other:isUpsertable","false","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"};
	rowSet.add(row);
	// QuestionsInternal and ResponsesInternal rows each have 17 elements, with the same schema,
	// version and isinternal pairs as ContactsInternal.
	row = new String[]{"VIEW","title","QuestionsInternal","other:schema","SurveyMonkey","description","Query Questions","other:version","20","other:isinternal","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"};
	rowSet.add(row);
	row = new String[]{"VIEW","title","ResponsesInternal","other:schema","SurveyMonkey","description","Query Questions","other:version","20","other:isinternal","true","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"};
	rowSet.add(row);
	row = new String[]{"VIEW","title","RollupQuestions","description","Shows rolled up individual stats information for a survey.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"};
	rowSet.add(row);
	row = new String[]{"VIEW","title","Rollups","description","Shows rolled up stats information for a survey.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","false"};
	rowSet.add(row);
	// SurveyCollectors and Surveys are TABLE rows that are deletable but neither insertable nor
	// updateable, matching their GET and DELETE blocks.
	row = new String[]{"TABLE","title","SurveyCollectors","description","Shows collector information.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","true"};
	rowSet.add(row);
	row = new String[]{"TABLE","title","SurveyDetails","description","Shows detailed information regarding surveys.","other:isInsertable","true","other:isUpdateable","true","other:isDeletable","true"};
	rowSet.add(row);
	row = new String[]{"TABLE","title","Surveys","description","Shows information regarding surveys.","other:isInsertable","false","other:isUpdateable","false","other:isDeletable","true"};
	rowSet.add(row);
    }

    /**
     * Adds the columns of a script of the catalog, such as "ResponsesInternal.rsd", to the list
     * of a table's columns; each call reads the script anew, so the columns may be changed.
     */
    public static void load(String table, String file, java.util.List<ColumnInfo> columns, DataConnection connection) throws SchemaException {
	// Looks the script up through a new instance from forSurveyMonkey, parses its text and appends
	// the parsed columns to the end of columns, keeping any already there. The file name goes
	// through getSchemaFile, so its case does not matter, but it needs the extension, as in
	// ResponsesInternal.rsd.
	columns.addAll(new ParserBuilder().script(forSurveyMonkey().getSchemaFile(file)).build().getColumns());
    }
}
