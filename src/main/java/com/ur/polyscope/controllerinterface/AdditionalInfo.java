package com.ur.polyscope.controllerinterface;

/**
 * The freedrive state from the controller's additional info package.
 */
public record AdditionalInfo(boolean freedriveButtonPressed, boolean freedriveButtonEnabled, boolean ioEnabledFreedrive) {
}
