/*
 * Holds five values that the constructor sets once and that only getters expose. Nothing in the
 * class changes, parses or checks them, so each getter returns exactly what the caller passed in.
 */
package model;

/**
 * One upcoming payment as PaymentsActivity reads it from upcomingpayments.php.
 */
public class PaymentItem {
    private long id;
    /**
     * The overdue flag is kept as text, not a boolean, and no method here interprets it.
     */
    private String isOverdue;
    private String dueDate;
    private String dueAmount;
    private String message;

    public PaymentItem(long id, String isOverdue, String dueDate, String dueAmount, String message) {
        this.id = id;
        this.isOverdue = isOverdue;
        this.dueDate = dueDate;
        this.dueAmount = dueAmount;
        this.message = message;
    }

    public long getId() {
        return id;
    }

    public String getIsOverdue() {
        return isOverdue;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getMessage() {
        return message;
    }
}
