/*
 * Loads the user accounts kept in account.xml into a map from account name to User, and hashes and
 * checks their passwords. getUsers goes through one lazily created CachableFile and rebuilds the
 * static users map from the XML when that file is not valid or nothing has been parsed yet, so
 * callers share one map between reloads. encodePassword and matchPassword both rely on
 * hashPassword, which derives a 256-bit PBKDF2 key with HMAC-SHA256, 10000 iterations and the
 * given salt.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.common.pool.CachableFile;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.commons.lang.StringUtils;

/**
 * 用户帐号配置管理类
 * 
 */
public final class AccountConfig {
	private final static String CONFIG_FILE = "account.xml";

	private final static String PASSWORD_HASH_PREFIX = "pbkdf2:";

	private final static int PASSWORD_HASH_ITERATIONS = 10000;

	private static CachableFile acccountFile;

	private static Map users;

	private AccountConfig() {
	}

	private static CachableFile getAccountFile() throws FileNotFoundException,
			IOException {
		// The file handle is built once and later calls return the same instance; its minimum
		// check interval is set to zero.
		if (acccountFile == null) {
			FileLoader loader = FileLoaderFactory.createConfigLoader();
			loader.setFile(CONFIG_FILE);

			acccountFile = new CachableFile();
			acccountFile.setMinCheckInterval(0);
			acccountFile.setFileLoader(loader);
		}
		return acccountFile;
	}

	private static Map buildUsers(InputStream in) throws XmlParseException,
			IOException {
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		XmlDocument xmlDocument = builder.buildDocument(in);

		Map users = new HashMap();

		// Each /users/user element becomes one User; a name that appears twice keeps only the
		// later element, because put replaces the earlier entry.
		XmlNode[] userNodes = xmlDocument.getNodesByXPath("/users/user");

		for (int i = 0; i < userNodes.length; i++) {
			XmlNode userNode = userNodes[i];
			User user = new User();
			user.setName(userNode.getChildContentString("name"));
			user.setPassword(userNode.getChildContentString("password"));

			String role = userNode.getChildContent("role");
			if (StringHelper.isNotEmpty(role)) {
				// Roles are a comma-separated list, e.g. "admin,dev" gives the set {admin, dev}; a
				// missing or empty role element leaves the User's roles unset.
				String[] roles = StringUtils.split(role, ",");
				if (roles.length > 0) {
					Set set = new HashSet();
					for (int j = 0; j < roles.length; j++) {
						set.add(roles[j]);
					}
					user.setRoles(set);
				}
			}

			users.put(user.getName(), user);
		}
		return users;
	}

	public static Map getUsers() throws IOException, XmlParseException {
		CachableFile acccountFile = getAccountFile();
		// The map is re-parsed when the cached file reports itself invalid or no map exists yet.
		// The stream is closed even if parsing fails, and a failed parse leaves the previous map
		// in place because the assignment never happens.
		if (!acccountFile.isValid() || users == null) {
			InputStream in = acccountFile.getFileLoader().getInputStream();
			try {
				users = buildUsers(in);
			} finally {
				in.close();
			}
		}
		return users;
	}

	/**
	 * The stored form of a password: "pbkdf2:" followed by a random salt and the salted hash, both
	 * in Base64 and separated by ':'.
	 */
	public static String encodePassword(String password)
			throws GeneralSecurityException {
		// A fresh 16-byte salt on each call means encoding the same password twice yields
		// different stored strings; matchPassword reads the salt back from the first Base64 part.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return PASSWORD_HASH_PREFIX + Base64.getEncoder().encodeToString(salt)
				+ ":" + Base64.getEncoder().encodeToString(hashPassword(password, salt));
	}

	/**
	 * A stored value without the "pbkdf2:" prefix is a password written in plain text, as in the
	 * shipped account.xml, and is compared as it stands. A null password never matches.
	 */
	public static boolean matchPassword(String storedPassword, String password)
			throws GeneralSecurityException {
		storedPassword = StringHelper.validate(storedPassword);
		if (!storedPassword.startsWith(PASSWORD_HASH_PREFIX)) {
			return storedPassword.equals(password);
		}
		// After the prefix is stripped, parts[0] is the Base64 salt and parts[1] the Base64 hash;
		// the given password is re-hashed with that salt and the two hashes are compared with
		// MessageDigest.isEqual.
		String[] parts = StringUtils.split(
				storedPassword.substring(PASSWORD_HASH_PREFIX.length()), ":");
		return password != null
				&& MessageDigest.isEqual(Base64.getDecoder().decode(parts[1]),
						hashPassword(password, Base64.getDecoder().decode(parts[0])));
	}

	private static byte[] hashPassword(String password, byte[] salt)
			throws GeneralSecurityException {
		PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt,
				PASSWORD_HASH_ITERATIONS, 256);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(spec).getEncoded();
	}
}
