/*
 * Holds the shared date pattern, year through seconds, as a mutable static.
 */
package pl.com.jaldetra.base.objects;

import java.io.Serializable;

public class BaseObjectSupport implements Serializable {

    public static String dateFormat = "yyyy-MM-dd HH:mm:ss";

    public BaseObjectSupport() {

    }

}
