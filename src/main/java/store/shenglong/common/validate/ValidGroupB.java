package store.shenglong.common.validate;

/**
 * Validation group of login and create: what a new record needs is required.
 */
public interface ValidGroupB
{
}
