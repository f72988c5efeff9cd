/*
 * Builds CREATE TABLE statements as strings through one private helper, so each public method
 * differs only in its table name and column list. The methods only return SQL text and execute
 * nothing.
 */
package schema;

/**
 * The CREATE TABLE statements of waf.db. Every column is text but the numeric ID.
 */
public class DatabaseSchema {

    /**
     * Joins the columns with " TEXT, " and appends a final " TEXT", so every listed column gets
     * that type after the leading ID INTEGER. For example, table("T", "A", "B") gives CREATE TABLE
     * T (ID INTEGER, A TEXT, B TEXT). Names are inserted as given, without quoting.
     */
    private static String table(String name, String... columns) {
        return "CREATE TABLE " + name + " (ID INTEGER, " + String.join(" TEXT, ", columns) + " TEXT)";
    }

    public String recentStatementsTableSql() {
        return table("WAFRECENTSTATEMENTS", "STATEMENTIDENTIFIER", "STATEMENTDATE", "CLOSINGBALANCE",
                "STATEMENTDOWNLOADID");
    }

    public String propertiesTableSql() {
        return table("WAFPROPERTIES", "PROPERTYIDENTIFIER", "SHORTADDRESS");
    }

    public String servicesTableSql() {
        return table("WAFSERVICES", "PROPERTYIDENTIFIER", "SERVICEIDENTIFIER", "SERVICETYPE", "INVOICEDUPTO",
                "NEXTONSITEMETERREADING", "NEXTINVOICEEXPECTED", "DATEAVAILABLE", "CONSUMPTIONUNIT");
    }

    public String consumptionGraphBandTableSql() {
        return table("WAFCONSUMPTIONGRAPHBAND", "SERVICEIDENTIFIER", "TITLE");
    }

    public String menuTableSql() {
        return table("WAFMENU", "PARENT", "TARGET", "ICONINDEX");
    }

    public String messagesTableSql() {
        return table("WAFMESSAGES", "TITLE", "MESSAGE", "TIMESTAMP", "STATUS");
    }

    public String myLocationsTableSql() {
        return table("WAFMYLOCATIONS", "TITLE", "LATITUDE", "LONGITUDE");
    }

    public String accessibleAccountsTableSql() {
        return table("WAFACCESSIBLEACCOUNTS", "ACCOUNTIDENTIFIER");
    }

    /** The table that version 2 added, so upgrading from version 1 can create it too. */
    public String versionTwoTableSql() {
        // String.replace swaps in the IF NOT EXISTS form, so running the statement where the table
        // already exists is not an error. The other statements keep plain CREATE TABLE and fail in
        // SQLite if their table exists.
        return table("WAFLOCATIONALERT", "TITLE", "MESSAGE", "NEWSID", "TIMESTAMP", "STATUS")
                .replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS");
    }
}
