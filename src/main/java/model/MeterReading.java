/*
 * Holds one reading, and its fields are final so it never changes after it is built. The class
 * writes itself to a Parcel in writeToParcel. CREATOR rebuilds it through the protected Parcel
 * constructor, which reads the same values back in the same order.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One meter reading event. Parcelable so MeterActivity can pass the list to MeterGraphActivity in
 * the METERLIST extra.
 */
public class MeterReading implements Parcelable
{
    private final long id;
    private final String date;
    private final String eventType;
    private final String readingFaceValue;
    private final String consumption;
    private final String units;
    private final String days;

    public MeterReading(long id, String date, String eventType, String readingFaceValue, String consumption, String units, String days)
    {
        this.id = id;
        this.date = date;
        this.eventType = eventType;
        this.readingFaceValue = readingFaceValue;
        this.consumption = consumption;
        this.units = units;
        this.days = days;
    }

    /**
     * Reads one long and then six strings, in the order writeToParcel wrote them. If the two
     * orders drift apart, values land in the wrong fields, and the compiler does not catch it
     * because all six are Strings.
     */
    protected MeterReading(Parcel in)
    {
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android looks up this static field when it rebuilds MeterReading objects from the METERLIST
     * extra; Parcelable requires a public static CREATOR.
     */
    public static final Creator<MeterReading> CREATOR = new Creator<MeterReading>()
    {
        @Override
        public MeterReading createFromParcel(Parcel in) { return new MeterReading(in); }

        @Override
        public MeterReading[] newArray(int size) { return new MeterReading[size]; }
    };

    /**
     * Returns zero because the Parcel carries no file descriptors, only a long and strings.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The id is written first, and the constructor above reads it first with readLong before
        // its six readString calls.
        dest.writeLong(id);
        dest.writeString(date);
        dest.writeString(eventType);
        dest.writeString(readingFaceValue);
        dest.writeString(consumption);
        dest.writeString(units);
        dest.writeString(days);
    }

    public long getId() { return id; }
    public String getDate() { return date; }
    public String getEventType() { return eventType; }
    public String getReadingFaceValue() { return readingFaceValue; }
    public String getConsumption() { return consumption; }
    public String getUnits() { return units; }
    public String getDays() { return days; }
}
