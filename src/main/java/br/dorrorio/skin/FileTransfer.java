package br.dorrorio.skin;

/**
 * A file to copy at startup: its name, the class-path folder it comes from and the web
 * application folder it goes to.
 */
public class FileTransfer {

	private String fileType;
	private String fileName;
	private String fileOrigin;
	private String fileDestination;

	public FileTransfer(String fileType, String fileName, String fileOrigin, String fileDestination) {
		this.fileType = fileType;
		this.fileName = fileName;
		this.fileOrigin = fileOrigin;
		this.fileDestination = fileDestination;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileOrigin() {
		return fileOrigin;
	}

	public String getFileDestination() {
		return fileDestination;
	}

}
