/*
 * Handles dashboard messages that start with "urscript command " by wrapping the rest of the
 * message in a one-function URScript program, handing it to the controller interface to run, and
 * replying with an echo of the command.
 */
package com.ur.polyscope.controllerinterface.internal.dashboard;

import com.ur.dashboardserver.DashBoardAction;
import com.ur.lang.StringUtils;
import com.ur.polyscope.controllerinterface.ControllerInterface;
import com.ur.polyscope.java.logger.LogFactory;
import com.ur.polyscope.java.logger.Logger;

import javax.inject.Inject;

public class ScriptCommandAction implements DashBoardAction {
    private static final Logger LOG = LogFactory.createLogger(ScriptCommandAction.class);
    private static final String INKOGNITO = "inkognito";

    private ControllerInterface controllerInterface;

    @Inject
    public ScriptCommandAction(ControllerInterface controllerInterface) {
        this.controllerInterface = controllerInterface;
    }

    @Override
    public boolean canHandleMessage(String input) {
        return StringUtils.startsWithAnyIgnoreCase(input, "urscript command ");
    }

    @Override
    public String execute(String input) {
        // The prefix is removed by length alone, so any letter case accepted by canHandleMessage
        // works; inputs shorter than the prefix make substring throw, so this relies on
        // canHandleMessage having matched first.
        String command = input.substring("urscript command ".length());
        LOG.debug("Sending message: " + command);
        // For example, "urscript command popup(1)" sends "def inkognito():\n  popup(1)\nend\n".
        controllerInterface.runScript("def " + INKOGNITO + "():\n  " + command + "\nend\n");
        LOG.debug("Sent: " + command);
        return "URScript command: " + command;
    }
}
