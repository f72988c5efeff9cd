/*
 * Carries one property's fields from the caller to readers through getters. All fields are final
 * and set by the single constructor. The dates stay as the text the caller supplied, and nothing
 * here parses, orders or validates them.
 */
package model;

/**
 * One WAFPROPERTIES row joined with its service's identifier and dates from WAFSERVICES.
 */
public class PropertyItem
{
    private final long id;
    private final String propertyIdentifier;
    private final String shortAddress;
    private final String serviceIdentifier;
    private final String invoicedUpTo;
    private final String nextOnsiteMeterReading;
    private final String nextInvoiceExpected;

    /**
     * Arguments are stored in the order given. Six of them are Strings, so swapping two date
     * arguments still compiles but silently labels each date as the other.
     */
    public PropertyItem(long id, String propertyIdentifier, String shortAddress, String serviceIdentifier,
                        String invoicedUpTo, String nextOnsiteMeterReading, String nextInvoiceExpected)
    {
        this.id = id;
        this.propertyIdentifier = propertyIdentifier;
        this.shortAddress = shortAddress;
        this.serviceIdentifier = serviceIdentifier;
        this.invoicedUpTo = invoicedUpTo;
        this.nextOnsiteMeterReading = nextOnsiteMeterReading;
        this.nextInvoiceExpected = nextInvoiceExpected;
    }

    public long getId() { return id; }
    public String getPropertyIdentifier() { return propertyIdentifier; }
    public String getShortAddress() { return shortAddress; }
    public String getInvoicedUpTo() { return invoicedUpTo; }
    public String getNextOnsiteMeterReading() { return nextOnsiteMeterReading; }
    public String getNextInvoiceExpected() { return nextInvoiceExpected; }
}
