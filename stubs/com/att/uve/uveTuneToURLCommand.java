/* Stand-in for the com.att.uve library's command that plays a recording on a set-top box. */
package com.att.uve;

public class uveTuneToURLCommand extends uveBaseCommand {

    private final UverseProgram program;

    public uveTuneToURLCommand(UverseProgram program) {
        this.program = program;
    }

    @Override
    String execute(SetTopBox box) {
        return "play " + program.getTitle();
    }
}
