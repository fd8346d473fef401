package message

/** Posted when the managed cities or the selected city change. */
class CityChangedMessage
