package app.installations;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

/** Provides access to the Installation's Instance ID and Installation Auth Token. */
public interface InstallationProvider {

  /** Get the Installation's Instance ID. */
  public Task<String> getId();

  /**
   * Get the Installation's Auth Token.
   *
   * @param forceRefresh Forces a token refresh if set to true.
   */
  public Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
