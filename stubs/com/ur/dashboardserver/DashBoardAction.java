package com.ur.dashboardserver;

/**
 * Stand-in for the host's dashboard server action: the server hands a typed line to the first
 * action that can handle it and answers with what that action returns.
 */
public interface DashBoardAction {
    boolean canHandleMessage(String input);

    String execute(String input);
}
