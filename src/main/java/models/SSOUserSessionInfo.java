package models;

/**
 * The session that a single-sign-on answer carries; it holds what UserSessionInfo holds.
 */
public class SSOUserSessionInfo extends UserSessionInfo {

	private static final long serialVersionUID = 1L;


}
