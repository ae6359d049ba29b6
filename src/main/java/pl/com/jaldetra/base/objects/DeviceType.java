/*
 * String codes for client device kinds: Android, iOS, web and undefined.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;

public class DeviceType implements Serializable {
    public final static String ANDROID = "AND";
    public final static String IOS = "IOS";
    public final static String UNDEFINED = "UND";
    public final static String WEB = "WEB";

}
