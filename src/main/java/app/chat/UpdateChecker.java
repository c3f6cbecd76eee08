/*
 * Background update check tied to a progress alert. Once UpdateQuery.checkForUpdate returns,
 * nothing more happens if that alert is no longer shown. A failed check shows a new alert whose
 * only command is back. A successful check closes the alert and, when an update URL exists, asks
 * the platform to open it and then exits the app.
 */
package app.chat;

final class UpdateChecker extends Thread {

    UpdateChecker(CheckUpdateCommand owner, String name, MessageAlert form) {
        super(name);

        this.owner = owner;
        this.form = form;
    }

    public final void run() {
        try {
            boolean success = UpdateQuery.getInstance().checkForUpdate();

            if (!form.isShown()) {
                return;
            }

            if (!success) {
                MessageAlert resultForm
                        = new MessageAlert(CheckUpdateCommand.getBundle(owner).get("update_failed",
                                ""));
                OpenGroupCommand back
                        = new OpenGroupCommand(this, CheckUpdateCommand.getBundle(owner).get("back",
                                ""), resultForm);
                resultForm.clearCommands();
                resultForm.addCommand(back);
                resultForm.show();

                return;
            }

            form.close();

            // With no URL, the alert is just closed and the app keeps running.
            if (UpdateQuery.getInstance().getUpdateUrl() != null) {
                ChatUtil.getMidlet().platformRequest(UpdateQuery.getInstance().getUpdateUrl());
                ChatUtil.exitApp();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    static CheckUpdateCommand getOwner(UpdateChecker checker) {
        return checker.owner;
    }

    private final CheckUpdateCommand owner;

    private final MessageAlert form;
}
