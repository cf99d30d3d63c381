/*
 * Replacement of javax.cim.CIMDateTimeAbsolute from the CIM/WBEM Java API, written from this
 * project's callers: a point in time as yyyymmddhhmmss.mmmmmmsutc; an interval string is refused.
 */
package javax.cim;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class CIMDateTimeAbsolute extends CIMDateTime
{
    private static final long serialVersionUID = 1L;

    /** The current time in the local time zone. */
    public CIMDateTimeAbsolute()
    {
        this(now());
    }

    public CIMDateTimeAbsolute(String value)
    {
        super(value, "+-");
    }

    private static String now()
    {
        ZonedDateTime time = ZonedDateTime.now();
        int offset = time.getOffset().getTotalSeconds() / 60;
        return time.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss.SSSSSS"))
            + (offset < 0 ? '-' : '+') + String.format("%03d", Math.abs(offset));
    }
}
