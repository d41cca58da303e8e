/* Stand-in for the com.att.uve library's command that asks a set-top box for its recordings. */
package com.att.uve;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class uveRecordingsCommand extends uveBaseCommand {

    private final int startIndex;
    private List<UverseProgram> recordedPrograms = Collections.emptyList();

    /** @param startIndex the first recording to list */
    public uveRecordingsCommand(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    String execute(SetTopBox box) {
        List<UverseProgram> recordings = box.getRecordings();
        recordedPrograms = recordings.subList(Math.min(startIndex, recordings.size()), recordings.size());
        return "recordings";
    }

    public Iterator<UverseProgram> getRecordedPrograms() {
        return recordedPrograms.iterator();
    }
}
