/*
 * Wraps a raw user agent string and answers browser checks by case-sensitive substring matching. A
 * null string makes every check false and is reported as "Unknown Browser" by getValue but as
 * "Unknown" by toString.
 */
package quadavia.core.server;

public class UserAgent {

    /**
     * Package-private and possibly null; set only by the constructor.
     */
    String value;

    public UserAgent(String value) {
	this.value	= value;
    }

    public boolean isIE6() {
	if (this.value == null) {
	    return false;
	}
	// The version text must match exactly, so "MSIE 6.01" still matches while "msie 6.0" does not.
	if (this.value.contains("MSIE 6.0")) {
	    return true;
	}
	return false;
    }

    public boolean isIE7() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("MSIE 7.0")) {
	    return true;
	}
	return false;
    }

    public boolean isIE8() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("MSIE 8.0")) {
	    return true;
	}
	return false;
    }

    public boolean isIE9() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("MSIE 9.0")) {
	    return true;
	}
	return false;
    }

    public boolean isIE10() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("MSIE 10.0")) {
	    return true;
	}
	return false;
    }

    public boolean isFirefox() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("Firefox")) {
	    return true;
	}
	return false;
    }

    public boolean isChrome() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("Chrome")) {
	    return true;
	}
	return false;
    }

    public boolean isOpera() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("Opera")) {
	    return true;
	}
	return false;
    }

    /**
     * Safari is the only check that excludes another: a string holding both Safari and Chrome
     * counts as Chrome alone. Other checks can overlap, so a string with both Opera and MSIE 9.0
     * makes isOpera and isIE9 true.
     */
    public boolean isSafari() {
	if (this.value == null) {
	    return false;
	}
	if (this.value.contains("Safari") && !this.isChrome()) {
	    return true;
	}
	return false;
    }

    public String getValue() {
	return (this.value != null) ? this.value : "Unknown Browser";
    }

    @Override
    public String toString() {
	return (this.value != null) ? this.value : "Unknown";
    }

}
