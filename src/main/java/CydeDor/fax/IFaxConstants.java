package CydeDor.fax;

/**
 * Marker interface of the fax pages; the code names no constant of it.
 */
public interface IFaxConstants
{
}
