package store.shenglong.common.validate;

/**
 * Validation group of the handlers that act on one record: the id is required.
 */
public interface ValidGroupA
{
}
