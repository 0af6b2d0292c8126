/*
 * Base type for an application migrator. Subclasses name the application server they handle and
 * rewrite an unpacked application directory in migrate. Progress reporting goes to one optional
 * ProgressListener. Each progress and info method forwards to that listener and does nothing while
 * none is set, so migrate can report progress whether or not a listener is attached.
 */
package com.fensalor.tools.deploytool.migrate;

import java.io.File;

public abstract class Migrator {
    public abstract String getAppServerName();
    public abstract void migrate(File appDir) throws Exception;
    /**
     * The default report is empty; subclasses may override this to summarize a run.
     */
    public String getMigrateReport(){
        return "";
    }
    /**
     * Replaced by each setProgressListener call; setting null turns reporting off again.
     */
    private ProgressListener _progressListener;
    public void setProgressListener(ProgressListener progressListener){
        this._progressListener = progressListener;
    }
    public void setProgressMaximumValue(int value){
        if(_progressListener!=null){
            _progressListener.setMaximumValue(value);
        }
    }
    public void setProgressMinimumValue(int value){
        if(_progressListener!=null){
            _progressListener.setMinimumValue(value);
        }
    }
    public void setProgressCurrentValue(int value){
        if(_progressListener!=null){
            _progressListener.setCurrentValue(value);
        }
    }
    public void addProgressCurrentValue(int value){
        if(_progressListener!=null){
            _progressListener.addCurrentValue(value);
        }
    }
    public void setProgressCurrentNote(String currentNote){
        if(_progressListener!=null){
            _progressListener.setCurrentNote(currentNote);
        }
    }

    public void appendInfo(String text){
        if(_progressListener!=null){
            _progressListener.appendInfo(text);
        }
    }
    public void appendInfoln(String text){
        if(_progressListener!=null){
            _progressListener.appendInfoln(text);
        }
    }
}
