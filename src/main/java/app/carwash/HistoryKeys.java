package app.carwash;

import java.util.Calendar;

public final class HistoryKeys {
  /**
   * Calendar field 1 is YEAR. From 2024 on the key gains the year, e.g. "historico2024"; up to
   * 2023 it is plain "historico". Computed once when the class loads.
   */
  public static final String historyKey = "historico"
                                  + (Calendar.getInstance()
                                             .get(
                                                 1)
                                             > 2023
                                     ? Integer.valueOf(Calendar.getInstance()
                                                           .get(1))
                                     : "");

 
  /**
   * Same rule with a later cutoff: the year suffix appears only from 2025, e.g.
   * "historicoCarros2025".
   */
  public static final String carHistoryKey = "historicoCarros"
                                  + (Calendar.getInstance()
                                             .get(
                                                 1)
                                             > 2024
                                     ? Integer.valueOf(Calendar.getInstance()
                                                           .get(1))
                                     : "");

  /** The business name (Login.nomeEstacionamento); set by PrincipalLoginCallback. */
  public static String pendingText = 
     "";

  /** The business id (Login.idEstacionamento); set by PrincipalLoginCallback. */
  public static int pendingCount = 
     0;

  /**
   * The current business key, "<name>-<id>": the business node under the database root and its
   * folder under "lavajatos/" in storage. Set by PrincipalLoginCallback, read everywhere else.
   */
  public static String pendingLabel = "";

 
}
