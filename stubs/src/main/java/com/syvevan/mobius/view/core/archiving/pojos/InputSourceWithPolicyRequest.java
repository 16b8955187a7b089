/*
 * Stand-in for the content server's API (archive write), which can't be had here: only the
 * members the toolkit's REST clients use.
 */
package com.syvevan.mobius.view.core.archiving.pojos;

import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;

public class InputSourceWithPolicyRequest {

    private List<InputSourceWithPolicy> inputSources = new ArrayList<>();
    private DataHandler controlFile;

    public List<InputSourceWithPolicy> getInputSources() {
        return inputSources;
    }

    public void setInputSources(List<InputSourceWithPolicy> inputSources) {
        this.inputSources = inputSources;
    }

    public DataHandler getControlFile() {
        return controlFile;
    }

    public void setControlFile(DataHandler controlFile) {
        this.controlFile = controlFile;
    }
}
