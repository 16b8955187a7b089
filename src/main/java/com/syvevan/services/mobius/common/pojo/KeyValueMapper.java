package com.syvevan.services.mobius.common.pojo;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Maps each T under the key that keyExtractor returns, keeping insertion order. Lookups through
 * get() return valueExtractor's result as a string.
 */
public class KeyValueMapper<T> {

	private final Map<String, T> attributes;
	private final Function<T, String> keyExtractor;
	private final Function<T, Object> valueExtractor;

	/**
	 * Caller must specify keyExtractor and valueExtractor lambdas.  keyExtractor must return a string
	 * which will be used at the key for mapping the object,  valueExtractor should return the object 
	 * which should be retrieved when asked for
	 * 
	 * Example:
	 * 
	 * KeyValueMapper<Property> propertyMap = new KeyValueMapper<>(csProperties, Property::getLocalName,
	 * 															property  -> ((PropertyString)property).getValue().get(0));
	 * 
	 * The above example creates a map from a set of properties specifying that the key should be the name and the
	 * value should be a value from the property
	 */
	public KeyValueMapper(Collection<T> source, Function<T, String> keyExtractor, Function<T, Object> valueExtractor) {
		this.valueExtractor = valueExtractor;
		this.keyExtractor = keyExtractor;

		if (null != source) {
			// Items whose value is null are dropped. For duplicate keys the first item wins, and
			// LinkedHashMap keeps the source order.
			this.attributes = source.stream()
					.filter(t -> valueExtractor.apply(t) != null)
					.collect(
						Collectors.toMap(keyExtractor,
										 Function.identity(), 
										 (o, n) -> o, 
										 LinkedHashMap::new)
							 );
		}
		else {
			// A null source gives an empty mapper that still accepts put().
			attributes = new LinkedHashMap<>();
		}
	}

	public String get(String key) {
		if (!contains(key)) { return null; }
		
		// contains() has already shown the key exists, so this only converts the extracted value
		// with toString(); an entry put with no value gives null.
		return Objects.toString(this.valueExtractor.apply(attributes.get(key)), null);
	}
	
	public String getOrElse(String key, String defaultVal) {
		if (contains(key)) { return get(key); }
		else { return defaultVal; }
	}

	public T getObject(String key) {
		return attributes.get(key);
	}

	public boolean contains(String key) {
		return this.attributes.containsKey(key);
	}

	public T removeByKey(String key) {
		if (!contains(key)) { return null; }
		T trash = getObject(key);
		this.attributes.remove(key);
		return trash;
	}

	/**
	 * sets key to value
	 */
	public void put(String key, T val) {
		this.attributes.put(key, val);
	}

	/**
	 * associates entry based on a put.  We use the lamda keyExtractor to find the key
	 */
	public void put(T entry) {
		if (entry == null) { return; }
		// Unlike the constructor, a later entry with the same key replaces the earlier one. Null
		// values are not filtered out here.
		this.attributes.put(this.keyExtractor.apply(entry), entry);
	}

	/**
	 * associates all entries
	 */
	public void putAll(Collection<T> entries) {
		if ((entries == null) || entries.isEmpty()) { return; }

		entries.forEach(this::put);
	}

	public Collection<T> getAllValues() {
		// This is the live values() view of the backing map, not a copy. Removing from it also
		// removes the mapping.
		return this.attributes.values();
	}
}
