/*
 * Four tags a Resolution carries in its notes field.
 */
package pti.example.Youtubeparsing;

public enum ResolutionNote { HD, MHD, LHD, XLHD }
