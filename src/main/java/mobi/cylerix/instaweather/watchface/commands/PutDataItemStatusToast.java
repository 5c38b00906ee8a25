/*
 * A Runnable that, when run, shows a long toast with a putDataItem status code and message, using
 * the context of the given CreateWatchfaceCommand.
 */
package mobi.cylerix.instaweather.watchface.commands;

import android.widget.Toast;

class PutDataItemStatusToast implements Runnable {
    final CreateWatchfaceCommand command;
    final int statusCode;
    final String statusMessage;

    PutDataItemStatusToast(CreateWatchfaceCommand command, int statusCode, String statusMessage) {
        this.command = command;
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public void run() {
        Toast.makeText(command.getContext(), "putDataItem() code: " + this.statusCode + ", message: " + this.statusMessage, Toast.LENGTH_LONG).show();
    }
}
