/*
 * Callback through which Decryption passes the decrypted file's name to its caller.
 */
package com.dalrivo.EncryptionAndDecr;

public interface IntefaceCall {
	public void DecrypttionMediaUrl(String url);
}
