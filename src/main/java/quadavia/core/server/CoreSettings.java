/*
 * Holds one Boolean flag, false until set; each Environ creates its own instance.
 */
package quadavia.core.server;

public class CoreSettings {

    protected Boolean jtransport_mode = false;

    public Boolean	isJTransportMode() {
	return this.jtransport_mode;
    }

    public void	setJTransportMode(Boolean value) {
	this.jtransport_mode = value;
    }


}
