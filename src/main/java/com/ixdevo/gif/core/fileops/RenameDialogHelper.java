/*
 * Has no members here. FrameSpeedTask and CloseDialogListener take an instance of it as their
 * owner.
 */
package com.ixdevo.gif.core.fileops;

public final class RenameDialogHelper {

}
