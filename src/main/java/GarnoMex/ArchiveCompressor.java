/*
 * Reads bzip2-compressed input, from a file name or a supplied stream, through a Bz2Reader and
 * writes one decompressed stream per extract call to a file whose name comes from the directory
 * and file name prefixes. prepare opens the reader and reads the first header; extract then runs
 * one entry and sets state 0 when more streams remain, or state 1 and closes the reader when none
 * do, so extract can be called repeatedly while hasMoreStreams returns true. Setting a new archive
 * file or stream closes any open reader. fileCounter numbers the outputs so later streams get
 * distinct names unless MergeExtractedData is on.
 */
package GarnoMex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class ArchiveCompressor extends ArchiveComponent implements DataListener {
  /**
   * Counts streams handled since the reader was opened; openArchive resets it to 0, and
   * buildEntryName uses it to prefix later names, as in 1_data.
   */
  private int fileCounter = 0;
  private int blockSize = 9;
  /**
   * Set by prepare after a successful open and cleared by openArchive and at the end of every
   * runArchive, so each extract call goes through the opening logic again.
   */
  private boolean opened = false;
  /**
   * When true, later streams keep the first stream's name without a counter prefix and are passed
   * to extractEntry with merging requested.
   */
  private boolean mergeData = false;
  private String fileNamePrefix = "";
  private String dirPrefix = "";
  private InputStream inputStream = null;
  private Bz2Reader archiveStream = null;
  private byte[] defaultBuffer = DEFAULT_BYTES;

  public ArchiveCompressor(Object config, Object dependent) {
    super(dependent);

    if (config instanceof ComponentConfig) {
      componentConfig = (ComponentConfig) config;
    }
  }

  @Override
  protected String handleProperty(PropertyRequest prop) throws ComponentException {
    // Each recognized property returns its value for a get, or an empty string after a set; other
    // names go to the superclass.
    if (prop.nameIs("writetoprogressevent")) {
      if (prop.isGet()) {
        return "" + isWriteToProgressEvent();
      } else {
        setWriteToProgressEvent(prop.getBoolean());
      }

      return "";
    } else if (prop.nameIs("BlockSize")) {
      if (prop.isGet()) {
        return "" + blockSize;
      } else {
        blockSize = prop.getInt();
      }

      return "";
    } else if (prop.nameIs("MergeExtractedData")) {
      if (prop.isGet()) {
        return "" + mergeData;
      } else {
        mergeData = prop.getBoolean();
      }

      return "";
    } else {
      return super.handleProperty(prop);
    }
  }

  public void setFileNamePrefix(String prefix) throws ComponentException {
    // The prefix cannot be changed while state is 2.
    if (state == 2) {
      raiseError(125, "Component is busy.");
    }

    fileNamePrefix = normalizePath(prefix);
  }

  @Override
  public void setArchiveFile(String archiveFile) throws ComponentException {
    super.setArchiveFile(archiveFile);
    // Closing the reader makes the next openArchive build a new one from the new source and reset
    // fileCounter.
    closeArchive();
  }

  @Override
  public void setArchiveStream(InputStream archiveStream) {
    archiveInput = archiveStream;
    closeArchive();
  }

  public void setDirPrefix(String prefix) throws ComponentException {
    dirPrefix = normalizePath(prefix);

    // The separator check uses the raw argument, not the normalized value; both dir and dir/ end
    // with exactly one separator.
    if (!prefix.equals("") && !endsWithSeparator(prefix)) {
      dirPrefix += pathSeparator;
    }
  }

  public void extract() throws ComponentException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    // Cleared before every run so an earlier abort does not suppress this entry's completion
    // events.
    aborted = false;

    prepare();

    runArchive();

    if (hasMoreStreams()) {
      state = 0;
    } else {
      state = 1;

      if (archiveStream != null) {
        archiveStream.close();
      }
    }
  }

  @Override
  protected void closeArchive() {
    // The field is set to null in finally even when close fails, so the next openArchive always
    // creates a new reader.
    if (archiveStream != null) {
      try {
        archiveStream.close();
      } catch (Exception e) {
        throw new ComponentException(e);
      } finally {
        archiveStream = null;
      }
    }
  }

  public boolean hasMoreStreams() {
    // Open failures are ignored here; with no reader the method then returns false.
    try {
      openArchive();
    } catch (ComponentException ex) {
    }

    return archiveStream != null ? archiveStream.hasNextStream() : false;
  }

  public void prepare() throws ComponentException {
    if (isBusy()) {
      raiseError(125, "Component is busy.");
    }

    if (archiveInput == null && archiveFileName.equals("")) {
      raiseError(119, "A valid archive filename must be specified.");
    }

    if (!opened) {
      try {
        openArchive();

        // The header is read only when a stream is present, so input with no streams still ends
        // with opened set to true.
        if (hasMoreStreams()) {
          archiveStream.readHeader();
        }

        opened = true;
      } catch (ComponentException ex) {
        if (archiveStream != null) {
          // On failure the reader is closed only when it was built from the file name; with a
          // caller-supplied stream it is dropped without being closed.
          if (archiveInput == null) {
            archiveStream.close();
          }

          archiveStream = null;
        }

        throw ex;
      }
    }
  }

  @Override
  public void onData(byte[] buf, int offset, int size) {
    this.reportData(buf, size, archiveFileName, position);
  }

  private void runArchive() {
    if (archiveInput == null && archiveFileName.equals("")) {
      raiseError(119, "A valid archive stream or filename must be specified.");
    }

    // While onBeginEntry runs, fileNamePrefix holds the full output name; if it changes the prefix
    // the name is rebuilt, and finally restores the caller's prefix.
    String oldPrefix = fileNamePrefix;
    String fullFilename = buildEntryName();

    fileNamePrefix = fullFilename;

    try {
      boolean mustDrain;

      position = 0;
      openArchive();
      streamLength = archiveStream.getLength();

      if (hasMoreStreams()) {
        archiveStream.setMultiStream(false);
      }

      state = 3;

      // One-element array that onBeginEntry can set to true; the rest of the data is then read and
      // discarded instead of written.
      boolean[] skipEntry = new boolean[] { false };
      String initialPrefix = fileNamePrefix;
      
      onBeginEntry(fileCounter, skipEntry);

      if (!fileNamePrefix.equalsIgnoreCase(initialPrefix)) {
        fullFilename = buildEntryName(); // prefix modified: build again
      }

      mustDrain = skipEntry[0];
      
      if (mustDrain) {
        drainArchive();
      } else {
        long lastModified = new Date().getTime();
        
        // Merging never applies to the first stream, since fileCounter 0 passes false; a false
        // result from extractEntry also drains whatever remains of the stream.
        if (!extractEntry(fullFilename, fullFilename, archiveStream, lastModified, 0, fileCounter == 0 ? false : mergeData, null)) {
          drainArchive();
        }
      }

      // Completion and progress events are skipped for aborted or skipped entries, though
      // fileCounter still advances.
      if (!aborted && !mustDrain) {
        onEntryDone(fileCounter);
        onProgress(0);
      }

      fileCounter++;
    } catch (Exception ex) {
      try {
        // The reader is closed and dropped before handleError, so the next call reopens the source
        // and fileCounter restarts at 0.
        if (archiveStream != null) {
          archiveStream.close();
        }

        archiveStream = null;
      } catch (Exception ex2) {
      } finally {
        handleError(ex);
      }
    } finally {
      // Runs on every path: restores the prefix, sets state 1 and clears opened; extract then
      // moves state to 0 if another stream follows.
      fileNamePrefix = oldPrefix;
      state = 1;
      opened = false;
    }
  }

  private boolean endsWithSeparator(String path) {
    // Both / and \ count as separators; an empty string gives false.
    if (path.length() == 0) {
      return false;
    }
    
    char last = path.charAt(path.length() - 1);
    
    return last == '/' || last == '\\';
  }

  private void drainArchive() {
    if (archiveStream != null) {
      // Reads one byte at a time until -1 to skip the rest of the current data.
      while (archiveStream.read() != -1) {
      }
    }
  }

  private void openArchive() {
    // Does nothing while a reader exists; a supplied stream wins over the file name, and with
    // neither the field stays null.
    if (archiveStream == null) {
      try {
        if (archiveInput != null) {
          archiveStream = new Bz2Reader(archiveInput);
          archiveStream.setOptions(streamOptions);
        } else if (archiveFileName.length() > 0) {
          File f = new File(archiveFileName);
          // The file length is given to the reader, and runArchive reads it back through getLength
          // as streamLength.
          archiveStream = new Bz2Reader(new FileInputStream(archiveFileName), f.length());
        }
      } catch (IOException ioex) {
        try {
          if (archiveStream != null) {
            archiveStream.close();
          }
        } catch (Exception ex) {
        } finally {
          // The throw is in finally, so the IOException is always rethrown wrapped, even when
          // closing the reader fails.
          throw new ComponentException(ioex);
        }
      }

      // Runs whenever opening was attempted, so a newly opened source always starts numbering at
      // 0.
      fileCounter = 0;
      opened = false;
    }
  }

  private String buildEntryName() {
    // Example: dirPrefix out/, no file prefix, third stream, merging off, and getFileName yielding
    // data.csv.bz2 gives out/2_data.csv.
    if (dirPrefix.length() == 0 && fileNamePrefix.length() == 0) {
      return "";
    }

    String fullFilename = "";

    if (dirPrefix.length() > 0) {
      createDirectories(dirPrefix);
      fullFilename = dirPrefix;
    }

    String prefixDirectory = extractPath(fileNamePrefix);
    String entryName;

    if (dirPrefix.length() == 0 && fileNamePrefix.length() > 0) {
      fullFilename += fileNamePrefix;
    } else {
      boolean prefixIsAbsolute = prefixDirectory.length() == 0 && fileNamePrefix.length() > 0;

      entryName = getFileName(prefixIsAbsolute ? fileNamePrefix : archiveFileName);

      if (entryName.toLowerCase().endsWith(".bz2")) {
        // Strip the archive extension from the entry name
        entryName = entryName.substring(0, entryName.length() - 4);
      }

      // A counter prefix is added only after the first stream, only when the name comes from the
      // archive file, and only without merging.
      if (fileCounter > 0 && !prefixIsAbsolute && !mergeData) {
        fullFilename += "" + fileCounter + "_";
      }

      fullFilename += entryName;
    }

    if (fullFilename.length() == 0) {
      fullFilename = "noname";
    }

    return fullFilename;
  }
}
