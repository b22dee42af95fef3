/*
 * Stores an ArrayList as a Java-serialized object stream, DES-encrypted, in a private app file
 * named by the key, and reads it back through the mirrored stream chain; it also splits a text
 * asset into lines. readList and writeList build their ciphers from the same key string, so the
 * bytes round-trip. Any read failure yields an empty list, so a missing file and an unreadable one
 * look alike to callers.
 */
package com.veltefen.cache;

import android.app.Activity;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ListStorage {
	public static ArrayList readList(Activity ctx, String key) {
		ArrayList result = new ArrayList();
		// The file is closed however reading ends.
		try (FileInputStream fin = ctx.openFileInput(key)) {

			// Any failure while building or reading through this chain is caught below and leaves
			// the empty list.
			Cipher cipher = createCipher("KEY_PLACEHOLDER", Cipher.DECRYPT_MODE);
			CipherInputStream cin = new CipherInputStream(fin, cipher);

			ObjectInputStream ois = new ObjectInputStream(cin);
			// The element types are whatever writeList stored; only the ArrayList cast is checked.
			result = (ArrayList) ois.readObject();
			cin.close();
			fin.close();
			ois.close();
		} catch (Exception e) {

		}
		return result;
	}

	public static ArrayList readAssetLines(String assetName, Activity ctx) {
		ArrayList lines = new ArrayList(50);
		try {
			InputStream inputReader = ctx.getAssets().open(assetName);
			// The whole asset is read in one call sized by available(); lines split on CRLF only,
			// so a file with bare LF line ends comes back as one element.
			byte[] buffer = new byte[inputReader.available()];
			inputReader.read(buffer);
			inputReader.close();
			String result = new String(buffer);
			String[] dataList = result.split("\r\n");
			for (int i = 0; i < dataList.length; i++) {
				lines.add(dataList[i]);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return lines;
	}

	//根据密钥字符串生成 DES 的 Cipher
	private static Cipher createCipher(String keyPara, int mode) {
		// Returns null if any step fails, after printing the stack trace; DESKeySpec uses the
		// key's first 8 bytes and rejects shorter keys.
		Cipher cipher = null;
		try {
			//DES加密方式的密钥
			DESKeySpec dks = new DESKeySpec(keyPara.getBytes());

			SecretKeyFactory secretFactory = SecretKeyFactory.getInstance("DES");

			SecretKey secretKey = secretFactory.generateSecret(dks);

			cipher = Cipher.getInstance("DES");
			cipher.init(mode, secretKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipher;
	}

	public static void writeList(ArrayList inForm, Activity ctx, String key) {
		// Private mode replaces any existing file. The file is closed on failure too.
		try (FileOutputStream fout = ctx.openFileOutput(key, Context.MODE_PRIVATE)) {

			Cipher cipher = createCipher("KEY_PLACEHOLDER", Cipher.ENCRYPT_MODE);
			CipherOutputStream cout = new CipherOutputStream(fout, cipher);

			ObjectOutputStream oos = new ObjectOutputStream(cout);
			oos.writeObject(inForm);
			oos.flush();
			oos.close();
			cout.close();
			fout.close();
		} catch (IOException e) {

		}
	}

}
