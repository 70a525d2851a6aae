/*
 * Answers JAAS callbacks from a login module using one AuthenticationInfo, supplied at
 * construction or through setSecurityInfo before handle runs. handle fills each callback with the
 * username, credential, session or client context, and getPassword turns any credential into
 * characters for a PasswordCallback.
 */
package com.cydavik.cc.bl.security.callback;

import com.cydavik.cc.bl.security.objects.AuthenticationInfo;
import com.cydavik.cc.bl.security.objects.CCPrincipal;
import com.cydavik.cc.bl.util.CommandCenterCoreMessages;

import java.lang.reflect.Method;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Callback handler that supplies name, password, session and client context
 * to a login module.
 * 
 */

public class SecurityAssociationHandler implements CallbackHandler {
	/** The principal information */
	private transient AuthenticationInfo info;

	public SecurityAssociationHandler() {
	}

	public SecurityAssociationHandler( AuthenticationInfo perInfo ) {
		this.info = perInfo;
	}

	public void setSecurityInfo(AuthenticationInfo info) {
		this.info = info;
	}

	public void handle(Callback[] callbacks)
			throws UnsupportedCallbackException {
		// Callbacks are filled in array order. An unrecognised type throws at that point, so
		// callbacks before it are already filled and those after it stay untouched.
		for (int i = 0; i < callbacks.length; i++) {
			Callback c = callbacks[i];
			if (c instanceof SecurityAssociationCallback) {
				SecurityAssociationCallback sac = (SecurityAssociationCallback) c;
				sac.setPrincipal(new CCPrincipal(info.getUsername()));
				// This passes the raw credential object unconverted; only PasswordCallback gets
				// the char[] form from getPassword.
				sac.setCredential(info.getPassword());
			} else if (c instanceof NameCallback) {
				NameCallback nc = (NameCallback) c;
				// With no info or no username the name is left unset rather than failing; the
				// session and context branches below follow the same rule.
				if (info != null)
					if (info.getUsername() != null)
						nc.setName(info.getUsername());
			} else if (c instanceof SessionCallback) {
				SessionCallback nc = (SessionCallback) c;
				if (info != null)
					if (info.getSession() != null)
						nc.setSession(info.getSession());
			} else if (c instanceof ClientCtxCallback) {
				ClientCtxCallback ctxCallback = (ClientCtxCallback) c;
				if (info != null)
					if (info.getCommandExecutorContext() != null)
						ctxCallback.setCtx(info.getCommandExecutorContext());
			} else if (c instanceof PasswordCallback) {
				PasswordCallback pc = (PasswordCallback) c;
				char[] password = getPassword();
				if (password != null)
					pc.setPassword(password);
			} else
				throw new UnsupportedCallbackException(
						c,
						CommandCenterCoreMessages
								.getString("com.cydavik.cc.bl.security.callback.SecurityAssociationHandler.EXCEPTION_UNRECOGNIZED_CALLBACK"));
		}
	}

	/**
	 * Returns null when info or its password is null. Otherwise a char[] is returned as the same
	 * array, a String goes through toCharArray, and any other object goes through a public
	 * no-argument toCharArray found by reflection. A StringBuilder, for example, has no such
	 * method, so it falls through to toString.
	 */
	private char[] getPassword() {
		if (info != null) {
			if (info.getPassword() != null) {
				char[] password = null;
				Object credential = info.getPassword();
				if (credential instanceof char[]) {
					password = (char[]) credential;
				} else if (credential instanceof String) {
					String s = (String) credential;
					password = s.toCharArray();
				} else {
					// Try invoking a toCharArray(void) method on the credential
					try {
						Class[] sig = {};
						Method m = credential.getClass().getMethod(
								"toCharArray", sig);
						Object[] noArgs = {};
						// If the method returns something other than a char[], the cast throws,
						// and the catch below treats that like a missing method by using toString.
						password = (char[]) m.invoke(credential, noArgs);
					} catch (Exception e) {
						/*
						 * Finally just invoke toString() which may not return
						 * the actual credential value.
						 */
						if (credential != null) {
							String s = credential.toString();
							password = s.toCharArray();
						}
					}
				}
				return password;
			}
		}
		return null;
	}

}
