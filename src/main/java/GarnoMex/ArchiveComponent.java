package GarnoMex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the archive components: the archive source, properties, state and events. Events
 * reach the dependent object handed in, through StatusListener (progress and errors) and
 * DataListener (data) where it implements them.
 */
public abstract class ArchiveComponent implements DataListener {
  protected static final byte[] DEFAULT_BYTES = new byte[0];

  protected ComponentConfig componentConfig;
  /**
   * 0 ready for the next stream, 1 done, 2 and 3 busy (3 while a stream is extracted).
   */
  protected int state = 0;
  protected boolean aborted = false;
  protected InputStream archiveInput = null;
  protected String archiveFileName = "";
  protected long position = 0;
  protected long streamLength = 0;
  protected int streamOptions = 0;
  protected String pathSeparator = "/";

  private final Object dependent;
  private boolean writeToProgressEvent = false;

  public ArchiveComponent(Object dependent) {
    this.dependent = dependent;
  }

  /**
   * Sets a property with "Name=value", or returns its value for "Name".
   */
  public String config(String setting) throws ComponentException {
    return handleProperty(new PropertyRequest(setting));
  }

  protected String handleProperty(PropertyRequest prop) throws ComponentException {
    raiseError(101, "Unknown property: " + prop.getName());
    return "";
  }

  protected void raiseError(int code, String message) throws ComponentException {
    throw new ComponentException(code, message);
  }

  protected String normalizePath(String path) {
    return (path == null) ? "" : path.replace('\\', '/');
  }

  public void setArchiveFile(String archiveFile) throws ComponentException {
    archiveFileName = (archiveFile == null) ? "" : archiveFile;
    archiveInput = null;
  }

  public void setArchiveStream(InputStream archiveStream) {
    archiveInput = archiveStream;
  }

  protected abstract void closeArchive();

  public boolean isBusy() {
    return state >= 2;
  }

  public boolean isWriteToProgressEvent() {
    return writeToProgressEvent;
  }

  public void setWriteToProgressEvent(boolean value) {
    writeToProgressEvent = value;
  }

  /**
   * Passes decompressed data to the dependent's DataListener when writetoprogressevent is on.
   */
  protected void reportData(byte[] buf, int size, String name, long position) {
    if (writeToProgressEvent && dependent instanceof DataListener) {
      ((DataListener) dependent).onData(buf, 0, size);
    }
  }

  /**
   * Called before an entry is extracted; setting skip[0] drains the entry instead.
   */
  protected void onBeginEntry(int index, boolean[] skip) {
  }

  protected void onEntryDone(int index) {
  }

  protected void onProgress(int percent) {
    if (dependent instanceof StatusListener) {
      ((StatusListener) dependent).reportProgress(position, percent);
    }
  }

  /**
   * Writes the stream to the named file, appending when merging; with an empty name the data
   * goes to onData instead. Returns true when the stream was read whole.
   */
  protected boolean extractEntry(String name, String fullName, InputStream in, long lastModified, int attributes, boolean merge, Object extra) throws IOException {
    byte[] buffer = new byte[65536];
    try (OutputStream out = name.isEmpty() ? null : new FileOutputStream(name, merge)) {
      int count;
      while ((count = in.read(buffer, 0, buffer.length)) > 0) {
        position += count;
        if (out != null) {
          out.write(buffer, 0, count);
        } else {
          onData(buffer, 0, count);
        }
      }
    }
    if (!name.isEmpty()) {
      new File(name).setLastModified(lastModified);
    }
    return true;
  }

  /**
   * Reports the error to the dependent's StatusListener and throws it as a ComponentException.
   */
  protected void handleError(Exception ex) throws ComponentException {
    ComponentException error = (ex instanceof ComponentException) ? (ComponentException) ex : new ComponentException(ex);
    if (dependent instanceof StatusListener) {
      ((StatusListener) dependent).reportError(error.getCode(), error.getMessage());
    }
    throw error;
  }

  protected void createDirectories(String path) {
    new File(path).mkdirs();
  }

  /**
   * The directory part of a path, with its last separator; empty when there is none.
   */
  protected String extractPath(String path) {
    return path.substring(0, path.lastIndexOf('/') + 1);
  }

  /**
   * The last part of a path.
   */
  protected String getFileName(String path) {
    return path.substring(path.lastIndexOf('/') + 1);
  }
}
