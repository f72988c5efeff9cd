package app.installations;

import com.google.firebase.installations.InstallationTokenResult;

import g4.l_2;

/** Provides access to the Installation's Instance ID and Installation Auth Token. */
public interface InstallationProvider {

  /** Get the Installation's Instance ID. */
  public l_2<String> getId();

  /**
   * Get the Installation's Auth Token.
   *
   * @param forceRefresh Forces a token refresh if set to true.
   */
  public l_2<InstallationTokenResult> getToken(boolean forceRefresh);
}
