package javassist.jobs;

/** An enum annotation member; public, as the library reads its constants by reflection. */
public enum Kind { SMALL, LARGE }
