/*
 * Runs the update query on its own thread while a waiting form is shown. On failure, a new alert
 * with only a back command is shown. On success, the form closes; if an address came back, the
 * platform is asked to open it and the app exits.
 */
package app.chat;

// the forced update's thread: like UpdateChecker, for StartUpdateCommand
final class UpdateDownloadThread extends Thread {

    UpdateDownloadThread(StartUpdateCommand owner, String name, MessageAlert form) {
        super(name);

        this.owner = owner;
        this.form = form;
    }

    public final void run() {
        try {
            boolean success = UpdateQuery.getInstance().checkForUpdate();

            // If the form was closed during the query, the result is ignored.
            if (!form.isShown()) {
                return;
            }

            if (!success) {
                MessageAlert resultForm
                        = new MessageAlert(FriendListScreen.getStrings(StartUpdateCommand.getApp(owner)).get("update_failed",
                                ""));
                OpenUserCommand back
                        = new OpenUserCommand(this, FriendListScreen.getStrings(StartUpdateCommand.getApp(owner)).get("back",
                                ""), resultForm);
                // Clearing the commands first makes back the alert's only command.
                resultForm.clearCommands();
                resultForm.addCommand(back);
                resultForm.show();

                return;
            }

            form.close();

            // A successful query with no address closes the form and shows nothing more.
            if (UpdateQuery.getInstance().getUpdateUrl() != null) {
                ChatUtil.getMidlet().platformRequest(UpdateQuery.getInstance().getUpdateUrl());
                ChatUtil.exitApp();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static StartUpdateCommand getOwner(UpdateDownloadThread thread) {
        return thread.owner;
    }

    private final StartUpdateCommand owner;

    private final MessageAlert form;
}
