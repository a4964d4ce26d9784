package com.obnedor.filesystem;

import java.io.File;

public class FileDeleter {
	private File[] files = null;
	private File toDirectory = null;


	public FileDeleter() {
	}

	public FileDeleter(File [] files) {
		this.files = files;
	}

	public void setFiles(File [] files) {
		this.files = files;
	}

	public void deleteFiles() throws Exception {
		boolean hasProcessed = false;
		File tmpFile = null;
		// Deletion runs while holding the shared lock object, so other code locking on it cannot
		// interleave.
		synchronized(SynchObject.getObject()) {
			// Throws NullPointerException if no files were set.
			for (int count = 0; count < files.length; count++) {
				hasProcessed = true;
				tmpFile = files[count];
        if (tmpFile.exists()) {
				  try {
					  // A failed delete returns false and is ignored; only a thrown exception
					  // aborts the loop.
					  tmpFile.delete();
				  } catch (Exception ex) {
            StringBuffer buf = new StringBuffer();
            buf.append("Unable to write : ").append(tmpFile.getName()).append("; ").append(ex.getMessage());
            throw new Exception(buf.toString());
				  }
        }
			}
			// Remove the directory of the last file as well; only succeeds if it is now empty
			if (hasProcessed && tmpFile != null) {
				File tmpDir = tmpFile.getParentFile();
				if (tmpDir != null) tmpDir.delete();
			}

      // Listeners are notified even when nothing existed or was deleted.
      FilesystemChangeNotifier.notifyFilesystemChanged();
    }
	}
}
