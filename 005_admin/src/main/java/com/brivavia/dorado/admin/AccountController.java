/*
 * Serves the admin pages that list accounts stored in account.xml, add them, modify them, delete
 * them and change their passwords. Every action reads the whole document through a fresh config
 * FileLoader; add, modify, change-password and delete then edit the matching user element and
 * write the document back with saveAccountDoc. Those read-modify-write sequences hold the
 * AccountController class lock, so two requests in this class cannot interleave a load and a save
 * and lose each other's change. Accounts are matched by the text of their name child, and an
 * unknown name ends in IllegalArgumentException.
 */
package com.brivavia.dorado.admin;

import com.brivavia.dorado.action.Action;
import com.brivavia.dorado.action.mapping.ActionForward;
import com.brivavia.dorado.common.fileloader.FileLoader;
import com.brivavia.dorado.common.fileloader.FileLoaderFactory;
import com.brivavia.dorado.utils.StringHelper;
import com.brivavia.dorado.utils.xml.XmlBuilder;
import com.brivavia.dorado.utils.xml.XmlDocument;
import com.brivavia.dorado.utils.xml.XmlFactory;
import com.brivavia.dorado.utils.xml.XmlNode;
import com.brivavia.dorado.utils.xml.XmlParseException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.velocity.VelocityContext;

public class AccountController extends AdminController {

	private static final String CONFIG_FILE = "account.xml";

	/**
	 * Parses the current file contents on every call, with no caching, and closes the stream
	 * whether or not parsing succeeds.
	 */
	private XmlDocument loadAccountDoc() throws XmlParseException,
			FileNotFoundException, IOException {
		XmlDocument xmlDocument = null;

		FileLoader loader = FileLoaderFactory.createConfigLoader();
		loader.setFile(CONFIG_FILE);
		XmlBuilder builder = XmlFactory.createXmlBuilder();
		InputStream in = loader.getInputStream();
		try {
			xmlDocument = builder.buildDocument(in);
		} finally {
			in.close();
		}
		return xmlDocument;
	}

	/**
	 * Serializes the whole document to the loader's output stream for account.xml, flushing before
	 * the stream is closed in finally.
	 */
	private void saveAccountDoc(XmlDocument document)
			throws FileNotFoundException, IOException {
		FileLoader loader = FileLoaderFactory.createConfigLoader();
		loader.setFile(CONFIG_FILE);

		OutputStream out = loader.getOutputStream();
		try {
			XmlFactory.createXmlOutputter().output(document, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Passes every user element as an XmlNode array under "users" to the account-list.html
	 * template; the page is written directly, and null is returned instead of a forward.
	 */
	public ActionForward doAction(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		VelocityContext context = getVelocityContext(request);

		XmlDocument xmlDocument = loadAccountDoc();
		XmlNode[] userNodes = xmlDocument.getNodesByXPath("/users/user");

		context.put("users", userNodes);

		writeResponse("account-list.html", context, response);

		return null;
	}

	public ActionForward doAdd(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String name = request.getParameter("name");
		String longName = request.getParameter("longName");
		// An empty longName falls back to the account name, e.g. name "ops" with no longName
		// stores longName "ops".
		if (StringHelper.isEmpty(longName)) {
			longName = name;
		}
		String role = request.getParameter("role");
		String password = StringHelper.validate(request
				.getParameter("password"));
		String password2 = StringHelper.validate(request
				.getParameter("password2"));

		// The order of checks decides the message shown: an empty name is reported before a
		// password mismatch, and both end in the failure forward without touching the file.
		if (StringHelper.isEmpty(name)) {
			action.addMessage("Account name can not be empty!");
			return action.findForward("failure");
		}

		if (!password.equals(password2)) {
			action.addMessage("Please input your password again!");
			return action.findForward("failure");
		}

		synchronized (AccountController.class) {
			XmlDocument xmlDocument = loadAccountDoc();
			XmlNode rootNode = xmlDocument.getRootNode();
			// The uniqueness check runs inside the lock on the freshly loaded document, so a name
			// added by a concurrent request in this class is seen before this one is appended.
			XmlNode[] userNodes = rootNode.getNodesByXPath("user");
			for (int i = 0; i < userNodes.length; i++) {
				XmlNode userNode = userNodes[i];
				if (name.equals(userNode.getChildContent("name"))) {
					action.addMessage("Account name is not unique!");
					return action.findForward("failure");
				}
			}
			XmlNode userNode = rootNode.addChild("user");
			userNode.setChildContent("name", name);
			userNode.setChildContent("longName", longName);
			userNode.setChildContent("role", role);
			// The password is written in the PBKDF2 form from encodePassword; role is stored as
			// sent, and AccountConfig later splits it on commas.
			userNode.setChildContent("password", AccountConfig.encodePassword(password));

			saveAccountDoc(xmlDocument);
		}

		return action.findForward("success");
	}

	public ActionForward doModify(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String name = request.getParameter("name");
		String longName = request.getParameter("longName");
		if (StringHelper.isEmpty(longName)) {
			longName = name;
		}
		String role = request.getParameter("role");

		// Only longName and role change; the password element is left as it is, and the file is
		// saved only when a matching name is found.
		synchronized (AccountController.class) {
			XmlDocument xmlDocument = loadAccountDoc();
			XmlNode rootNode = xmlDocument.getRootNode();

			XmlNode[] userNodes = rootNode.getNodesByXPath("user");
			for (int i = 0; i < userNodes.length; i++) {
				XmlNode userNode = userNodes[i];
				if (name.equals(userNode.getChildContent("name"))) {
					userNode.setChildContent("longName", longName);
					userNode.setChildContent("role", role);

					saveAccountDoc(xmlDocument);
					return action.findDefaultForward();
				}
			}
		}
		// Reached when no user element has this name, after the lock is released.
		throw new IllegalArgumentException("Unknown account \"" + name + "\"!");
	}

	public ActionForward doChangePassword(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		String name = request.getParameter("name");
		String oldPassword = StringHelper.validate(request
				.getParameter("oldPassword"));
		String password = StringHelper.validate(request
				.getParameter("password"));
		String password2 = StringHelper.validate(request
				.getParameter("password2"));

		synchronized (AccountController.class) {
			XmlDocument xmlDocument = loadAccountDoc();
			XmlNode rootNode = xmlDocument.getRootNode();

			XmlNode[] userNodes = rootNode.getNodesByXPath("user");
			for (int i = 0; i < userNodes.length; i++) {
				XmlNode userNode = userNodes[i];
				if (name.equals(userNode.getChildContent("name"))) {
					// The old password is checked against the stored value, which may be hashed or
					// plain text; the new password pair is compared only after that check passes.
					if (!AccountConfig.matchPassword(userNode
							.getChildContentString("password"), oldPassword)) {
						action.addMessage("Please input your old password again!");
						return action.findForward("failure");
					}

					if (!password.equals(password2)) {
						action.addMessage("Please input your new password again!");
						return action.findForward("failure");
					}

					// Whatever the previous stored form, the new password is always written
					// hashed.
					userNode.setChildContent("password", AccountConfig.encodePassword(password));
					saveAccountDoc(xmlDocument);
					return action.findForward("success");
				}
			}
		}
		throw new IllegalArgumentException("Unknown account \"" + name + "\"!");
	}

	public ActionForward doDelete(Action action, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		String name = request.getParameter("name");
		// A missing name parameter skips the lookup and falls through to the exception, whose
		// message then shows null.
		if (name != null) {
			synchronized (AccountController.class) {
				XmlDocument xmlDocument = loadAccountDoc();

				XmlNode[] userNodes = xmlDocument.getNodesByXPath("/users/user");
				for (int i = 0; i < userNodes.length; i++) {
					XmlNode userNode = userNodes[i];
					if (name.equals(userNode.getChildContent("name"))) {
						// Only the first element with this name is removed before saving.
						userNode.removeFromParent();
						saveAccountDoc(xmlDocument);
						return action.findDefaultForward();
					}
				}
			}
		}
		throw new IllegalArgumentException("Unknown account \"" + name + "\"!");
	}

	public ActionForward doShowAddForm(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		VelocityContext context = getVelocityContext(request);
		writeResponse("account-add.html", context, response);

		return null;
	}

	public ActionForward doShowModifyForm(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return showEditForm(action, request, response, "account-modify.html");
	}

	public ActionForward doShowChangePasswordForm(Action action,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return showEditForm(action, request, response,
				"account-change-password.html");
	}

	/**
	 * Shared by the modify and change-password forms: finds the user element by name and exposes
	 * it as "user" to the given template. It only reads the file, so it takes no lock.
	 */
	private ActionForward showEditForm(Action action,
			HttpServletRequest request, HttpServletResponse response,
			String template) throws Exception {

		String name = request.getParameter("name");
		if (name != null) {
			XmlDocument xmlDocument = loadAccountDoc();
			XmlNode[] userNodes = xmlDocument.getNodesByXPath("/users/user");
			for (int i = 0; i < userNodes.length; i++) {
				XmlNode userNode = userNodes[i];
				if (name.equals(userNode.getChildContent("name"))) {
					VelocityContext context = getVelocityContext(request);
					context.put("user", userNode);
					writeResponse(template, context, response);
					return null;
				}
			}
		}
		throw new IllegalArgumentException("Unknown account \"" + name + "\"!");
	}
}
