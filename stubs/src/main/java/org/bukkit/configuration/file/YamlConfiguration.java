// Stand-in for the Bukkit API, not the real one: a YAML file held as nested maps and read by dotted paths.
// Item meta is written as a map tagged "==: ItemMeta" and read back as item meta.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public void load(File file) throws IOException {
        Object data;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            data = fromYaml(new Yaml().load(reader));
        } catch (YAMLException e) {
            throw new IOException("Invalid YAML in " + file + ": " + e.getMessage(), e);
        }
        if (data != null && !(data instanceof Map)) {
            throw new IOException("Top level of " + file + " is not a map");
        }
        root = data == null ? new LinkedHashMap<>() : section((Map<?, ?>) data);
    }

    /** A missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (NoSuchFileException e) {
            // Nothing to read yet.
        } catch (IOException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).warning("Cannot load " + file + ": " + e.getMessage());
        }
        return config;
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(toYaml(root), writer);
        }
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = valueAt(path);
        return value == null || value instanceof Map || value instanceof List ? def : String.valueOf(value);
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        return valueAt(path) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (valueAt(path) instanceof List<?> list) {
            for (Object value : list) {
                if (value != null && !(value instanceof Map) && !(value instanceof List)) {
                    strings.add(String.valueOf(value));
                }
            }
        }
        return strings;
    }

    public List<?> getList(String path) {
        return valueAt(path) instanceof List<?> list ? list : null;
    }

    public boolean isList(String path) {
        return valueAt(path) instanceof List;
    }

    public boolean contains(String path) {
        return valueAt(path) != null;
    }

    /** Top-level keys in file order; with deep, nested keys follow their parent as dotted paths. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        addKeys(keys, root, "", deep);
        return keys;
    }

    /** Creates the maps along the path as needed; a null value removes the key. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                if (value == null) {
                    return;
                }
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    private Object valueAt(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) {
                return null;
            }
            value = map.get(key);
        }
        return value;
    }

    // Item meta becomes a map tagged "==: ItemMeta"; maps and lists are copied, as root stays in use.
    private static Object toYaml(Object value) {
        if (value instanceof ItemMeta meta) {
            Map<String, Object> tagged = new LinkedHashMap<>();
            tagged.put("==", "ItemMeta");
            tagged.putAll(meta.serialize());
            return tagged;
        } else if (value instanceof Map<?, ?> map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            map.forEach((key, child) -> result.put(key, toYaml(child)));
            return result;
        }
        return value instanceof List<?> list ? list.stream().map(YamlConfiguration::toYaml).toList() : value;
    }

    // Tagged maps become item meta again; the maps and lists SnakeYAML just built are changed in place.
    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> map && "ItemMeta".equals(map.get("=="))) {
            return ItemMeta.deserialize(map);
        } else if (value instanceof Map<?, ?> map) {
            ((Map<Object, Object>) map).replaceAll((key, child) -> fromYaml(child));
        } else if (value instanceof List<?> list) {
            ((List<Object>) list).replaceAll(YamlConfiguration::fromYaml);
        }
        return value;
    }

    // Map keys become strings so paths can reach them; maps inside lists are left as loaded.
    private static Map<String, Object> section(Map<?, ?> map) {
        Map<String, Object> result = new LinkedHashMap<>();
        map.forEach((key, value) -> result.put(String.valueOf(key), value instanceof Map<?, ?> child ? section(child) : value));
        return result;
    }

    private static void addKeys(Set<String> keys, Map<?, ?> section, String prefix, boolean deep) {
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map<?, ?> child) {
                addKeys(keys, child, prefix + key + ".", true);
            }
        });
    }
}
