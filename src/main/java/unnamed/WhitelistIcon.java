/*
 * Fetches icon bytes once, at construction, from a file URI built as whitelist/subkey/icon/key. A
 * TException leaves no object, and getIconBytes returns that same array.
 */
package unnamed;

import org.apache.thrift.TException;

public class WhitelistIcon {

	private final byte[] iconBytes;

	public WhitelistIcon(final String subkey, final String key, RequestInformation2 info) throws TException {
		ResourceRequest body = new ResourceRequest();
		body.setUri("file:///whitelist/"+subkey+"/icon/"+key);
		body.setRequestInformation(info);
		this.iconBytes = ResourceLoader.loadBytes(body);
	}

	public byte[] getIconBytes() {
		return iconBytes;
	}

}
