package obvatia.swing.tree;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that accepts folders and files with the given extensions.
 */
public class MenuFilter extends FileFilter {

	private final Set<String> extensions = new HashSet<>();
	private String description;

	public void addExtension(String extension) {
		// Stored in lower case to match getExtension, so an extension added as MENU accepts
		// plant.menu.
		extensions.add(extension.toLowerCase(Locale.ROOT));
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public boolean accept(File file) {
		// Folders always pass, so the chooser can open them. A name without a dot gives null,
		// which is never in the set.
		return file.isDirectory() || extensions.contains(getExtension(file));
	}

	/** @return the lower-case text after the last dot of the name, or null */
	public String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// For example, "plant.tar.menu" gives "menu", and "plant." gives the empty string, not
		// null.
		return dot < 0 ? null : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}
}
