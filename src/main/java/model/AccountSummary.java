/*
 * Groups the values for one account row in a single object. The constructor takes them in field
 * order, and the getters only return them.
 */
package model;

/**
 * One account in the switch-account list, with the texts AccountSwitchAdapter shows on its row.
 */
public class AccountSummary {
    /**
     * Numeric key of the account, separate from the texts shown on its row.
     */
    private long id;
    private String customerName;
    /**
     * Text that names the account on its row, kept apart from the customer name above it.
     */
    private String accountIdentifier;
    private String lastStatement;
    private String lastStatementDate;
    /**
     * Label text shown beside totalOwing; the class does not format or check either value.
     */
    private String totalOwingLabel;
    private String totalOwing;
    private String totalOwingDate;
    /**
     * Like the other amounts and dates, the overdue amount and its date are separate strings, so
     * an amount can be present while its date is null or empty.
     */
    private String overdue;
    private String overdueDate;

    /**
     * The argument order matches the field order, and several neighbours are plain Strings, so
     * swapped arguments still compile. The two dates and the two amounts sit side by side, and
     * mixing them up would put the wrong text on the row.
     */
    public AccountSummary(long id, String customerName, String accountIdentifier, String lastStatement, String lastStatementDate,
                          String totalOwingLabel, String totalOwing, String totalOwingDate, String overdue, String overdueDate) {
        this.id = id;
        this.customerName = customerName;
        this.accountIdentifier = accountIdentifier;
        this.lastStatement = lastStatement;
        this.lastStatementDate = lastStatementDate;
        this.totalOwingLabel = totalOwingLabel;
        this.totalOwing = totalOwing;
        this.totalOwingDate = totalOwingDate;
        this.overdue = overdue;
        this.overdueDate = overdueDate;
    }

    public long getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getAccountIdentifier() {
        return accountIdentifier;
    }

    public String getLastStatement() {
        return lastStatement;
    }

    public String getLastStatementDate() {
        return lastStatementDate;
    }

    public String getTotalOwingLabel() {
        return totalOwingLabel;
    }

    public String getTotalOwing() {
        return totalOwing;
    }

    public String getTotalOwingDate() {
        return totalOwingDate;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getOverdueDate() {
        return overdueDate;
    }
}
