/*
 * Collects user attributes and group names from a flattened token map by matching each key against
 * patterns taken from claim-mapping configuration. Each configured value is turned into a regular
 * expression by updateRegexPatternForArrayElements, so a "[]" suffix selects indexed entries. The
 * attribute methods return one list per configured attribute name, and the group methods return
 * one combined list. There is one overload for ClaimsMappingConfiguration and one for
 * OpenIDConnectConfigurationV2.Mapping.
 */
package com.syvevan.services.common.security.openidconnect;

import com.github.wnameless.json.flattener.JsonifyArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpenIDConnectUtils {

    private static final Logger logger = LoggerFactory.getLogger ( OpenIDConnectUtils.class );

    /**
     * Each configured mapping is trimmed and turned into a pattern, and the value of every
     * non-null entry whose trimmed key fully matches it is added to that attribute's list. For
     * example, the mapping "roles[]" gathers "roles[0]" and "roles[1]" but not "roles".
     */
    public static Map<String, List<String>> getAttributes(ClaimsMappingConfiguration claimsConfig, Map<String, Object> flattenJson) {
        final Map<String, List<String>> attributes = new HashMap<> ();
        final Map<String, String> claimsMap = claimsConfig.getAttributes ();
        if ( claimsMap != null && !claimsMap.isEmpty () ) {
            claimsConfig.getAttributes ().forEach ( ( attribute, mapping ) -> {
                List attributeValues = new ArrayList<> ();
                // Values reach attributeValues only through peek, and collect is there to make the
                // stream run. The collected list itself is not used.
                flattenJson.entrySet ().stream ()
                        .filter ( entity -> entity.getKey ().trim ().matches ( updateRegexPatternForArrayElements ( mapping.trim () ) )
                                && entity.getValue () != null )
                        .peek ( entity -> attributeValues.add ( entity.getValue () ) )
                        .collect ( Collectors.toList () );
                // The attribute is still stored with an empty list, so every configured name ends
                // up as a key in the result.
                if(attributeValues.isEmpty ()) {
                    logger.warn ( "Attributes not available in the token for : {}", attribute );
                }
                attributes.put ( attribute, attributeValues );
            } );

        }

        return attributes;
    }

    /**
     * The logic is the same as the ClaimsMappingConfiguration overload and gives the same result
     * for the same mappings and map.
     */
    public static Map<String, List<String>> getAttributes(OpenIDConnectConfigurationV2.Mapping claimsConfig, Map<String, Object> flattenJson) {
        final Map<String, List<String>> attributes = new HashMap<> ();
        final Map<String, String> claimsMap = claimsConfig.getAttributes ();
        if ( claimsMap != null && !claimsMap.isEmpty () ) {
            claimsConfig.getAttributes ().forEach ( ( attribute, mapping ) -> {
                List attributeValues = new ArrayList<> ();
                flattenJson.entrySet ().stream ()
                        .filter ( entity -> entity.getKey ().trim ().matches ( updateRegexPatternForArrayElements ( mapping.trim () ) )
                                && entity.getValue () != null )
                        .peek ( entity -> attributeValues.add ( entity.getValue () ) )
                        .collect ( Collectors.toList () );
                if(attributeValues.isEmpty ()) {
                    logger.warn ( "Attributes not available in the token for : {}", attribute );
                }
                attributes.put ( attribute, attributeValues );
            } );

        }

        return attributes;
    }

    /**
     * The groups setting is a comma-separated list of patterns. Values are appended pattern by
     * pattern, duplicates are kept, and any non-null value is added whatever its type. For
     * example, "groups[],dept" matches "groups[0]", "groups[1]" and a key that is exactly "dept".
     */
    public static List<String> getGroups(ClaimsMappingConfiguration claimsConfig, Map<String, Object> flattenJson) {
        final ArrayList groupsList = new ArrayList<> ();
        final String groupEntity = claimsConfig.getGroups ();

        if ( groupEntity != null && !groupEntity.isEmpty () ) {
            String[] groups = groupEntity.split ( "," );
            Arrays.stream ( groups ).forEach ( group -> {
                flattenJson.entrySet ().stream ()
                        .filter ( entity -> entity.getKey ().trim ().matches (
                                updateRegexPatternForArrayElements ( group.trim () )
                        )
                                && entity.getValue () != null )
                        .peek ( entity -> groupsList.add ( entity.getValue () ) )
                        .collect ( Collectors.toList () );
            } );
        }

        // Having no groups is logged at debug level, unlike the attribute warning, and the result
        // is an empty list rather than null.
        if ( groupsList.isEmpty () ) {
            logger.debug ( "Groups not available in the token for : {}", claimsConfig.getGroups () );
        }
        return groupsList;
    }

    /**
     * Unlike the other overload, this one cuts everything from the first "[" off each key before
     * matching, so "groups[2]" is compared as "groups". It adds JsonifyArrayList values element by
     * element, adds String values directly and skips all other value types.
     */
    public static List<String> getGroups(OpenIDConnectConfigurationV2.Mapping claimsConfig, Map<String, Object> flattenJson) {
        final ArrayList<String> groupsList = new ArrayList<> ();
        final String groupEntity = claimsConfig.getGroups ();

        if ( groupEntity != null && !groupEntity.isEmpty () ) {
            String[] groups = groupEntity.split ( "," );

            Arrays.stream ( groups ).forEach ( group -> {
                flattenJson.forEach ( ( rawKey, value ) -> {
                    String key = rawKey.trim ();
                    if ( key.contains ( "[" ) ) {
                        // strip the array index so the base key is matched
                        key = key.substring ( 0, key.indexOf ( "[" ) );
                    }
                    String result = updateRegexPatternForArrayElements ( group.trim () );
                    if ( value instanceof JsonifyArrayList ) {
                        if ( key.matches ( result ) ) {
                            groupsList.addAll ( ( Collection ) value );
                        }
                    } else if ( value instanceof String ) {
                        if ( key.matches ( result ) ) {
                            groupsList.add ( ( String ) value );
                        }
                    }
                } );
            } );
        }

        if ( groupsList.isEmpty () ) {
            logger.debug ( "Groups not available in the token for : {}", claimsConfig.getGroups () );
        }
        return groupsList;
    }

    /**
     * Only "[]" is rewritten, into a group that matches a literal bracket, one or more digits and
     * a closing bracket. The rest of the value stays live regex syntax, so "a.roles[]" matches
     * "a.roles[3]", and its "." also matches any character.
     */
    private static String updateRegexPatternForArrayElements(String configValue) {
        String updatedRegex = configValue;
        if ( configValue.contains ( "[]" ) ) {
            updatedRegex = configValue.replaceAll ( "\\[]", "(\\\\[)(\\\\d+)(\\\\])" );
        }
        return updatedRegex.trim ();
    }
}
