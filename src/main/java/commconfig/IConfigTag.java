package commconfig;

/**
 * Marker interface for the configuration parameters of a communication protocol.
 * An implementation holds the settings that are later passed to a protocol.
 */
public interface IConfigTag  {
    
}
